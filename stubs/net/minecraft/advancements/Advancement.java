// A stand-in for Minecraft's Advancement, reduced to the names of its criteria.
package net.minecraft.advancements;

import java.util.Set;

public record Advancement(Set<String> criteria) {
}
