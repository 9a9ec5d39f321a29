// A stand-in for Minecraft's DeltaTracker, holding only what Cadence and the stand-in host call.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
