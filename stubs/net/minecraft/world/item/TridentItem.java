// A stand-in for Minecraft's TridentItem, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
