// A stand-in for Minecraft's SimpleParticleType, holding only what Cadence and the stand-in host call.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
