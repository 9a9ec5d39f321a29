// A stand-in for Minecraft's OverlayTexture, holding only what Cadence and the stand-in host call.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
