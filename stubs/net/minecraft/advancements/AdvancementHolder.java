// A stand-in for Minecraft's AdvancementHolder, holding only what Cadence and the stand-in host call.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
