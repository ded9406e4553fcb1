// Stand-in for Forge 47's ForgeRegistries: the particle type registry, filled here by the stand-in client.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;

public final class ForgeRegistries {
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}
