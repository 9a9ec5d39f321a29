/*
 * Handles a back-slot swap request on the server and sends back-slot contents to clients.
 * handleSwap queues its work through the payload context, and swapWithMainHand then moves stacks
 * between the main hand and the stack kept by BackSlotStorage. Every swap that changes anything
 * ends in finishSwap, which marks the inventory changed, broadcasts a BackSlotSyncPayload and
 * plays a sound. syncToPlayer sends one player's back slot to a single recipient.
 */
package com.garvarix.cadence.network;

import com.garvarix.cadence.backslot.BackSlotStorage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class BackSlotNetworkHandler {

    private BackSlotNetworkHandler() {}

    public static void handleSwap(BackSlotSwapPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();

            // The swap runs only for a ServerPlayer; any other Player instance is ignored.
            if (player instanceof ServerPlayer serverPlayer) {
                swapWithMainHand(serverPlayer);
            }
        });
    }

    private static void swapWithMainHand(ServerPlayer player) {
        ItemStack mainHandStack = player.getMainHandItem();
        ItemStack backSlotStack = BackSlotStorage.get(player);

        // Empty back slot: a copy of the held item is stored and the hand is emptied. An empty
        // hand or an item that canStore rejects leaves both untouched, with no sync or sound.
        if (backSlotStack.isEmpty()) {
            if (mainHandStack.isEmpty() || !BackSlotStorage.canStore(mainHandStack)) {
                return;
            }

            BackSlotStorage.set(player, mainHandStack.copy());
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            finishSwap(player);
            return;
        }

        // Filled back slot and empty hand: the stored stack is drawn into the hand and the slot is
        // cleared.
        if (mainHandStack.isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, backSlotStack.copy());
            BackSlotStorage.clear(player);
            finishSwap(player);
            return;
        }

        // Both filled: they are exchanged only if the held item may be stored.
        if (!BackSlotStorage.canStore(mainHandStack)) {
            return;
        }

        // Copied before the hand is overwritten, so the stored stack is not the instance that was
        // in the inventory slot.
        ItemStack oldMainHand = mainHandStack.copy();

        player.setItemInHand(
                InteractionHand.MAIN_HAND,
                backSlotStack.copy()
        );

        BackSlotStorage.set(player, oldMainHand);

        finishSwap(player);
    }

    /**
     * setChanged marks the inventory dirty. A null player in playSound plays the sound for
     * everyone nearby, including the swapper, at volume 0.55 and pitch 1.25.
     */
    private static void finishSwap(ServerPlayer player) {
        player.getInventory().setChanged();
        syncToTrackingPlayers(player);

        player.level().playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.ARMOR_EQUIP_CHAIN,
                SoundSource.PLAYERS,
                0.55F,
                1.25F
        );
    }

    /**
     * Reaches the player's own client and every client tracking them.
     */
    public static void syncToTrackingPlayers(ServerPlayer player) {
        BackSlotSyncPayload payload = new BackSlotSyncPayload(
                player.getUUID(),
                BackSlotStorage.get(player)
        );

        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, payload);
    }

    public static void syncToPlayer(ServerPlayer target, ServerPlayer playerBeingSynced) {
        PacketDistributor.sendToPlayer(
                target,
                new BackSlotSyncPayload(
                        playerBeingSynced.getUUID(),
                        BackSlotStorage.get(playerBeingSynced)
                )
        );
    }
}
