// A stand-in for Minecraft's ChatFormatting, holding only what Cadence and the stand-in host call.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    DARK_GRAY,
    GOLD,
    LIGHT_PURPLE
}
