// A stand-in for Minecraft's ItemDisplayContext, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    FIXED,
    GUI
}
