/*
 * An empty marker payload: receiving it is the whole swap request, which
 * BackSlotNetworkHandler.handleSwap carries out.
 */
package com.garvarix.cadence.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BackSlotSwapPayload() implements CustomPacketPayload {

    public static final Type<BackSlotSwapPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cadence", "back_slot_swap")
    );

    /**
     * No fields, so encode writes nothing and decode reads nothing, building a fresh instance each
     * time. Adding a field would need both methods changed together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BackSlotSwapPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public BackSlotSwapPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new BackSlotSwapPayload();
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, BackSlotSwapPayload payload) {
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
