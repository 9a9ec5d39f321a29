// A stand-in for Minecraft's InteractionHand, holding only what Cadence and the stand-in host call.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
