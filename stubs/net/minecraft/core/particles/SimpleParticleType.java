// Stand-in for Minecraft 1.20.1's SimpleParticleType: a particle type with no options, its own ParticleOptions.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
