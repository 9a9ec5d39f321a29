// A stand-in for Minecraft's DiggerItem, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public class DiggerItem extends Item {
    public DiggerItem(Tier tier, Properties properties) {
        super(properties);
    }
}
