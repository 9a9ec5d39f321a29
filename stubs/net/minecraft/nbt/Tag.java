// A stand-in for Minecraft's NBT Tag, holding only what Cadence and the stand-in host call.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
