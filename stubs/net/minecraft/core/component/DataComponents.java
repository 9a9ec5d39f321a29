// A stand-in for Minecraft's DataComponents, holding only what Cadence and the stand-in host call.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * These four types carry no codecs here; the game gives each a persistent and a network codec.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", DataComponentType.<Integer>builder().build());
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", DataComponentType.<Integer>builder().build());
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", DataComponentType.<ItemAttributeModifiers>builder().build());
    public static final DataComponentType<JukeboxPlayable> JUKEBOX_PLAYABLE = register("jukebox_playable", DataComponentType.<JukeboxPlayable>builder().build());
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments",
            DataComponentType.<ItemEnchantments>builder().persistent(ItemEnchantments.CODEC).networkSynchronized(ItemEnchantments.STREAM_CODEC).build());

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}
