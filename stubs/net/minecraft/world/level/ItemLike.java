// A stand-in for Minecraft's ItemLike, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
