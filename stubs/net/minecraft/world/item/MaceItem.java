// A stand-in for Minecraft's MaceItem, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
