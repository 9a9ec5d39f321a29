// A stand-in for Minecraft's IntTag, holding only what Cadence and the stand-in host call.
package net.minecraft.nbt;

public record IntTag(int getAsInt) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public Tag copy() {
        return this;
    }
}
