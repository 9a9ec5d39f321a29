// A stand-in for Minecraft's StreamCodec, holding only what Cadence and the stand-in host call.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);
}
