// A stand-in for Minecraft's ByteBufCodecs, holding only what Cadence and the stand-in host call.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public final class ByteBufCodecs {
    /**
     * Seven bits a byte, low bits first, the high bit marking that more bytes follow.
     */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            int value = 0;
            int shift = 0;
            byte current;
            do {
                current = buffer.readByte();
                value |= (current & 0x7F) << shift;
                shift += 7;
                if (shift > 35) {
                    throw new IllegalStateException("VarInt too big");
                }
            } while ((current & 0x80) != 0);
            return value;
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            int remaining = value;
            while ((remaining & ~0x7F) != 0) {
                buffer.writeByte((remaining & 0x7F) | 0x80);
                remaining >>>= 7;
            }
            buffer.writeByte(remaining);
        }
    };

    private ByteBufCodecs() {
    }
}
