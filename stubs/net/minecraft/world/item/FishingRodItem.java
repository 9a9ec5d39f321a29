// A stand-in for Minecraft's FishingRodItem, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
