// A stand-in for Minecraft's ShearsItem, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }
}
