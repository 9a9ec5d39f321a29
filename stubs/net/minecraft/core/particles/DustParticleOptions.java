// A stand-in for Minecraft's DustParticleOptions, holding only what Cadence and the stand-in host call.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}
