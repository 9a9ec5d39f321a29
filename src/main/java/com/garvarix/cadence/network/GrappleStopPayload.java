/*
 * Carries only the UUID of the player whose grapple ends, as a single UUID on the wire.
 */
package com.garvarix.cadence.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GrappleStopPayload(UUID playerId) implements CustomPacketPayload {
    public static final Type<GrappleStopPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cadence", "grapple_stop")
    );

    /**
     * decode reads exactly the one UUID that encode writes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GrappleStopPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public GrappleStopPayload decode(RegistryFriendlyByteBuf buffer) {
            return new GrappleStopPayload(buffer.readUUID());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, GrappleStopPayload payload) {
            buffer.writeUUID(payload.playerId());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
