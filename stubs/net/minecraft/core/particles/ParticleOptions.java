// A stand-in for Minecraft's ParticleOptions, holding only what Cadence and the stand-in host call.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
