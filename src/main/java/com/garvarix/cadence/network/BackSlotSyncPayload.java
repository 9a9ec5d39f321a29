/*
 * Tells a client which player, by UUID, holds which back-slot stack. BackSlotNetworkHandler builds
 * it from BackSlotStorage after each swap and when syncing a single target.
 */
package com.garvarix.cadence.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record BackSlotSyncPayload(UUID playerId, ItemStack stack) implements CustomPacketPayload {

    public static final Type<BackSlotSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cadence", "back_slot_sync")
    );

    /**
     * Wire order is UUID, then stack, and decode must read in that order. The optional codec
     * accepts an empty stack, which is what a cleared back slot sends.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BackSlotSyncPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public BackSlotSyncPayload decode(RegistryFriendlyByteBuf buffer) {
                    UUID playerId = buffer.readUUID();
                    ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);

                    return new BackSlotSyncPayload(playerId, stack);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, BackSlotSyncPayload payload) {
                    buffer.writeUUID(payload.playerId());
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, payload.stack());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
