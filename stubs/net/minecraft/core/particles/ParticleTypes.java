// A stand-in for Minecraft's ParticleTypes, holding only the particles Cadence sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Plain named records; the game registers each in its particle type registry.
     */
    public static final SimpleParticleType GUST = new SimpleParticleType("gust");
    public static final SimpleParticleType SMALL_GUST = new SimpleParticleType("small_gust");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType NOTE = new SimpleParticleType("note");
    public static final SimpleParticleType FLASH = new SimpleParticleType("flash");

    private ParticleTypes() {
    }
}
