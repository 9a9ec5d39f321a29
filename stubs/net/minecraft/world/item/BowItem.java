// A stand-in for Minecraft's BowItem, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
