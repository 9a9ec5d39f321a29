// A stand-in for DataFixerUpper's Codec: turns a value into an NBT tag and back, holding only what Cadence and the stand-in host call.
package com.mojang.serialization;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override
        public Tag encode(Integer value) {
            return IntTag.valueOf(value);
        }

        @Override
        public Integer decode(Tag tag, RegistryAccess registries) {
            return ((IntTag) tag).getAsInt();
        }
    };

    Tag encode(A value);

    A decode(Tag tag, RegistryAccess registries);
}
