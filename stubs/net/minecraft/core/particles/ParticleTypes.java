// Stand-in for Minecraft 1.20.1's ParticleTypes: the vanilla explosion particles (explosion_emitter, explosion).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123812_ = new SimpleParticleType();
    public static final SimpleParticleType f_123813_ = new SimpleParticleType();

    private ParticleTypes() {
    }
}
