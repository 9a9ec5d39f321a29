/*
 * Carries the start of a grapple: the player's UUID, the origin and anchor points, and the block
 * and face that were hit. STREAM_CODEC writes these to a RegistryFriendlyByteBuf and reads them
 * back in the same fixed order.
 */
package com.garvarix.cadence.network;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record GrappleStartPayload(
        UUID playerId,
        Vec3 origin,
        Vec3 anchor,
        BlockPos hitBlock,
        Direction hitFace
) implements CustomPacketPayload {
    public static final Type<GrappleStartPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cadence", "grapple_start")
    );

    /**
     * Wire layout is UUID, origin x/y/z, anchor x/y/z as six doubles, block position, then the
     * face enum. Any change to encode must be mirrored in decode, or later fields are read from
     * the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GrappleStartPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public GrappleStartPayload decode(RegistryFriendlyByteBuf buffer) {
            UUID playerId = buffer.readUUID();
            // Java evaluates constructor arguments left to right, so the three reads take x, y and
            // z in the order encode wrote them.
            Vec3 origin = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            Vec3 anchor = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            BlockPos hitBlock = buffer.readBlockPos();
            // writeEnum sends the face as its ordinal, and readEnum maps it back by ordinal.
            Direction hitFace = buffer.readEnum(Direction.class);

            return new GrappleStartPayload(playerId, origin, anchor, hitBlock, hitFace);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, GrappleStartPayload payload) {
            buffer.writeUUID(payload.playerId());
            buffer.writeDouble(payload.origin().x);
            buffer.writeDouble(payload.origin().y);
            buffer.writeDouble(payload.origin().z);
            buffer.writeDouble(payload.anchor().x);
            buffer.writeDouble(payload.anchor().y);
            buffer.writeDouble(payload.anchor().z);
            buffer.writeBlockPos(payload.hitBlock());
            buffer.writeEnum(payload.hitFace());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
