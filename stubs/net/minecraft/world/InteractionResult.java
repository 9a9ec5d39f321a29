// A stand-in for Minecraft's InteractionResult, holding only what Cadence and the stand-in host call.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
