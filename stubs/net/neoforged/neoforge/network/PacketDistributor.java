// A stand-in for NeoForge's PacketDistributor: encodes each payload with its registered codec, decodes it again and hands it to the receiving side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        // Sends straight to the integrated server's entry for the local player, so this stub needs
        // a singleplayer server; NeoForge instead writes the payload to the client's connection.
        ServerPlayer sender = minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
        deliver(payload, false, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        sendToClients(List.of(player), payload);
    }

    /**
     * The other players in the entity's level.
     */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        sendToClients(trackers(entity), payload);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        List<ServerPlayer> recipients = trackers(entity);
        if (entity instanceof ServerPlayer self) {
            recipients.add(0, self);
        }
        sendToClients(recipients, payload);
    }

    private static List<ServerPlayer> trackers(Entity entity) {
        List<ServerPlayer> trackers = new ArrayList<>(((ServerLevel) entity.level()).players());
        trackers.remove(entity);
        return trackers;
    }

    /**
     * Each recipient's connection records the payload; the one client handles it when its local
     * player is among the recipients.
     */
    private static void sendToClients(List<ServerPlayer> recipients, CustomPacketPayload payload) {
        Player localPlayer = Minecraft.getInstance().player;
        boolean toLocalClient = false;
        for (ServerPlayer recipient : recipients) {
            recipient.connection.send(payload);
            toLocalClient |= localPlayer != null && recipient.getUUID().equals(localPlayer.getUUID());
        }
        if (toLocalClient) {
            deliver(payload, true, localPlayer);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        NetworkRegistry.Registration<?> registration = NetworkRegistry.get(payload.type().id());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + "-bound registration for payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.registryAccess());
        ((StreamCodec) registration.codec()).encode(buffer, payload);
        Object decoded = ((StreamCodec) registration.codec()).decode(buffer);
        ((IPayloadHandler) registration.handler()).handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // This stub runs the task at once on the calling thread and returns a finished
                // future, while NeoForge queues it for the main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
