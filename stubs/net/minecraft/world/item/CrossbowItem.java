// A stand-in for Minecraft's CrossbowItem, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
