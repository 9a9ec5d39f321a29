// A stand-in for Minecraft's ItemEnchantments: enchantment holders and their levels, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds an unmodifiable map of enchantment holders to levels and saves it as a flat tag of ids,
 * without the tooltip flag that Minecraft keeps beside the levels.
 */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public static final Codec<ItemEnchantments> CODEC = new Codec<>() {
        @Override
        public Tag encode(ItemEnchantments value) {
            CompoundTag tag = new CompoundTag();
            value.levels.forEach((holder, level) -> tag.putInt(id(holder).toString(), level));
            return tag;
        }

        @Override
        public ItemEnchantments decode(Tag tag, RegistryAccess registries) {
            CompoundTag compound = (CompoundTag) tag;
            Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
            for (String id : compound.getAllKeys()) {
                levels.put(lookup(registries, id), compound.getInt(id));
            }
            return new ItemEnchantments(levels);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemEnchantments decode(RegistryFriendlyByteBuf buffer) {
            Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
            for (int count = buffer.readVarInt(); count > 0; count--) {
                levels.put(lookup(buffer.registryAccess(), buffer.readUtf()), buffer.readVarInt());
            }
            return new ItemEnchantments(levels);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemEnchantments value) {
            buffer.writeVarInt(value.levels.size());
            value.levels.forEach((holder, level) -> buffer.writeUtf(id(holder).toString()).writeVarInt(level));
        }
    };

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Map.copyOf(levels);
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    /**
     * A level of zero or below can be stored and no level is capped at 255 here, unlike Minecraft,
     * which drops such levels and caps the rest.
     */
    public ItemEnchantments withLevel(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        copy.merge(enchantment, level, Math::max);
        return new ItemEnchantments(copy);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    private static ResourceLocation id(Holder<Enchantment> holder) {
        return holder.unwrapKey().orElseThrow().location();
    }

    private static Holder<Enchantment> lookup(RegistryAccess registries, String id) {
        Registry<Enchantment> registry = registries.registryOrThrow(Registries.ENCHANTMENT);
        return registry.getHolder(ResourceLocation.parse(id)).orElseThrow(() -> new IllegalStateException("Unknown enchantment " + id));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && other.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
