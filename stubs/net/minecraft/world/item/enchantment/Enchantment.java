// A stand-in for Minecraft's Enchantment: read from its data file, it knows its levels and the items it supports; holding only what Cadence and the stand-in host call.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, int getMaxLevel, Set<ResourceLocation> supportedItems) {
    public boolean isSupportedItem(ItemStack stack) {
        return supportedItems.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
