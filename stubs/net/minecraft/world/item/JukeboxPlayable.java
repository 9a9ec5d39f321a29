// A stand-in for Minecraft's JukeboxPlayable component, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public record JukeboxPlayable(ResourceKey<JukeboxSong> song) {
}
