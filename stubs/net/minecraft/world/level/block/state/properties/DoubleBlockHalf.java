// A stand-in for Minecraft's DoubleBlockHalf, in Minecraft's order, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
