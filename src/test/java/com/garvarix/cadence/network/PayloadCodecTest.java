/*
 * Round-trips the three network payloads through their stream codecs using a fresh
 * RegistryFriendlyByteBuf on an unpooled Netty buffer and the test server's registries. Each test
 * encodes into a buffer and decodes from that same buffer. Where fields are sent, it compares them
 * one by one and then checks that no bytes remain, so the decoder reads exactly as much as the
 * encoder writes.
 */
package com.garvarix.cadence.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import com.garvarix.cadence.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), TestGame.server().registryAccess());
    }

    @Test
    void grappleStartKeepsEveryFieldInWireOrder() {
        // Fractional and negative coordinates such as 65.25 and -3.125 make a codec that rounded
        // or truncated doubles fail the equality checks.
        GrappleStartPayload sent = new GrappleStartPayload(UUID.randomUUID(), new Vec3(1.5D, 65.25D, -3.0D),
                new Vec3(20.0D, 70.5D, -3.125D), new BlockPos(20, 70, -4), Direction.SOUTH);
        RegistryFriendlyByteBuf buffer = buffer();
        GrappleStartPayload.STREAM_CODEC.encode(buffer, sent);

        GrappleStartPayload received = GrappleStartPayload.STREAM_CODEC.decode(buffer);

        assertEquals(sent.playerId(), received.playerId());
        assertEquals(sent.origin(), received.origin());
        assertEquals(sent.anchor(), received.anchor());
        assertEquals(sent.hitBlock(), received.hitBlock());
        assertEquals(sent.hitFace(), received.hitFace());
        // Zero readable bytes means decoding used every byte that was written; a field that was
        // written but never read would leave bytes behind.
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    void grappleStopCarriesOnlyThePlayer() {
        UUID player = UUID.randomUUID();
        RegistryFriendlyByteBuf buffer = buffer();
        GrappleStopPayload.STREAM_CODEC.encode(buffer, new GrappleStopPayload(player));

        assertEquals(player, GrappleStopPayload.STREAM_CODEC.decode(buffer).playerId());
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    void backSlotSwapDecodesFromAnEmptyBuffer() {
        // Decoding must succeed with no bytes at all, so this payload reads no fields.
        assertNotNull(BackSlotSwapPayload.STREAM_CODEC.decode(buffer()));
    }
}
