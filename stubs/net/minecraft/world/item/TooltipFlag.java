// A stand-in for Minecraft's TooltipFlag, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
