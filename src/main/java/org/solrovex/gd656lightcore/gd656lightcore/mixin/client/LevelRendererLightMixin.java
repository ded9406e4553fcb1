/*
 * Approximates explosion and bullet-impact lights on the client by injecting at the head of
 * LevelRenderer's levelEvent, globalLevelEvent and two addParticle overloads, without cancelling
 * them. Level events with the explosion ids, TACZ bullet-hole particles, listed
 * explosiveenhancement particles and two vanilla particle types each become a call on the shared
 * ClientBulletDynamicLightManager at the event's position. The two addParticle hooks share the
 * static particleHandedOn field so a particle passed from one overload to the other is lit once.
 * Every injection uses require = 0, so the mod still loads if a target method is not found.
 */
package org.solrovex.gd656lightcore.gd656lightcore.mixin.client;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 从 {@link net.minecraft.client.renderer.LevelRenderer} 拦截声音/粒子级事件，用于在客户端近似爆炸与子弹冲击灯光。
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererLightMixin {

    /**
     * Either id, seen in levelEvent, triggers an explosion light at pos.m_252807_().
     */
    private static final int EXPLOSION_LEVEL_EVENT_ID_A = 2008;

    private static final int EXPLOSION_LEVEL_EVENT_ID_B = 3000;

    /**
     * Compared only in globalLevelEvent, apart from the two ids above.
     */
    private static final int EXPLOSION_GLOBAL_EVENT_ID = 1023;

    /**
     * Matched against the full registry key string of a particle type, namespace included.
     */
    private static final String TACZ_BULLET_HOLE_PARTICLE_ID = "tacz:bullet_hole";

    private static final String EXPLOSIVE_ENHANCEMENT_NAMESPACE = "explosiveenhancement";

    /**
     * The flag is set on the first lookup whether it succeeds or not, so a failed lookup leaves
     * the Method null for as long as the class is loaded.
     */
    private static boolean bulletHoleGetterSearched = false;

    private static Method bulletHoleGunIdGetter = null;

    /**
     * The overload without the force flag hands each particle on to the one with it. This holds
     * the particle handled there, so the overload with the flag skips it once.
     */
    private static ParticleOptions particleHandedOn = null;

    @Inject(
            method = "levelEvent(ILnet/minecraft/core/BlockPos;I)V",
            at = @At("HEAD"),
            require = 0
    )
    private void gd656lightcore$onLevelEventExplosion(int eventId, BlockPos pos, int data, CallbackInfo ci) {
        // Null positions are skipped before m_252807_ is called on them.
        if (pos == null) {
            return;
        }
        if (eventId == EXPLOSION_LEVEL_EVENT_ID_A || eventId == EXPLOSION_LEVEL_EVENT_ID_B) {
            ClientBulletDynamicLightManager.getInstance().onClientExplosion(pos.m_252807_());
        }
    }

    @Inject(
            method = "globalLevelEvent(ILnet/minecraft/core/BlockPos;I)V",
            at = @At("HEAD"),
            require = 0
    )
    private void gd656lightcore$onGlobalLevelEventExplosion(int eventId, BlockPos pos, int data, CallbackInfo ci) {
        if (pos == null) {
            return;
        }
        if (eventId == EXPLOSION_GLOBAL_EVENT_ID) {
            ClientBulletDynamicLightManager.getInstance().onClientExplosion(pos.m_252807_());
        }
    }

    @Inject(
            method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;ZDDDDDD)V",
            at = @At("HEAD"),
            require = 0
    )
    private void gd656lightcore$onAddParticle(
            ParticleOptions particle,
            boolean overrideLimiter,
            double x,
            double y,
            double z,
            double vx,
            double vy,
            double vz,
            CallbackInfo ci
    ) {
        // Particles with no m_6012_ value are ignored, since every check below looks that value up
        // or compares it.
        if (particle == null || particle.m_6012_() == null) {
            return;
        }
        // Recorded before the checks, so the flagged overload skips this instance if it receives
        // it.
        particleHandedOn = particle;
        if (isTaczBulletHole(particle)) {
            // The gun id is null when the particle has no reachable getGunId or the call fails.
            ClientBulletDynamicLightManager.getInstance().onClientBulletImpact(new Vec3(x, y, z), readGunIdFromBulletHoleOption(particle));
        }
        if (isExplosiveEnhancementExplosionParticle(particle)) {
            ClientBulletDynamicLightManager.getInstance().onClientExplosion(new Vec3(x, y, z));
        }
        if (isVanillaExplosionParticle(particle)) {
            ClientBulletDynamicLightManager.getInstance().onClientExplosion(new Vec3(x, y, z));
        }
    }

    /**
     * This overload carries an extra force flag. It must react to the same particles as the one
     * above, or lights would depend on which overload spawned the particle, but not again to a
     * particle that the one above has handed on.
     */
    @Inject(
            method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;ZZDDDDDD)V",
            at = @At("HEAD"),
            require = 0
    )
    private void gd656lightcore$onAddParticleWithExtraFlag(
            ParticleOptions particle,
            boolean overrideLimiter,
            boolean force,
            double x,
            double y,
            double z,
            double vx,
            double vy,
            double vz,
            CallbackInfo ci
    ) {
        if (particle == null || particle.m_6012_() == null) {
            return;
        }
        // Identity comparison: only the exact instance recorded by the other overload is skipped,
        // and clearing the field means a later spawn of that instance is lit again.
        if (particle == particleHandedOn) {
            particleHandedOn = null;
            return;
        }
        if (isTaczBulletHole(particle)) {
            ClientBulletDynamicLightManager.getInstance().onClientBulletImpact(new Vec3(x, y, z), readGunIdFromBulletHoleOption(particle));
        }
        if (isExplosiveEnhancementExplosionParticle(particle)) {
            ClientBulletDynamicLightManager.getInstance().onClientExplosion(new Vec3(x, y, z));
        }
        if (isVanillaExplosionParticle(particle)) {
            ClientBulletDynamicLightManager.getInstance().onClientExplosion(new Vec3(x, y, z));
        }
    }

    private static boolean isTaczBulletHole(ParticleOptions particle) {
        // The registry may return null for an unregistered type, which counts as no match.
        ResourceLocation particleId = ForgeRegistries.PARTICLE_TYPES.getKey(particle.m_6012_());
        return particleId != null && TACZ_BULLET_HOLE_PARTICLE_ID.equals(particleId.toString());
    }

    private static boolean isExplosiveEnhancementExplosionParticle(ParticleOptions particle) {
        ResourceLocation particleId = ForgeRegistries.PARTICLE_TYPES.getKey(particle.m_6012_());
        // The namespace must match first; then only the listed paths count, so other particles of
        // that namespace give no light.
        if (particleId == null || !EXPLOSIVE_ENHANCEMENT_NAMESPACE.equals(particleId.m_135827_())) {
            return false;
        }
        String path = particleId.m_135815_();
        return "blastwave".equals(path)
                || "fireball".equals(path)
                || "blank_fireball".equals(path)
                || "shockwave".equals(path)
                || "blank_shockwave".equals(path)
                || "underwaterblastwave".equals(path)
                || "underwatersparks".equals(path);
    }

    private static boolean isVanillaExplosionParticle(ParticleOptions particle) {
        return particle.m_6012_() == ParticleTypes.f_123813_ || particle.m_6012_() == ParticleTypes.f_123812_;
    }

    // 通过反射读取弹孔粒子参数中的枪械 ID，getter 只查找一次
    private static String readGunIdFromBulletHoleOption(ParticleOptions particle) {
        // The getter is looked up on the runtime class of the first particle passed and reused for
        // later ones; getMethod finds public methods only, inherited ones included, and if it or
        // setAccessible throws, the getter stays null.
        if (!bulletHoleGetterSearched) {
            bulletHoleGetterSearched = true;
            try {
                bulletHoleGunIdGetter = particle.getClass().getMethod("getGunId");
                bulletHoleGunIdGetter.setAccessible(true);
            } catch (Exception ignored) {
                bulletHoleGunIdGetter = null;
            }
        }
        if (bulletHoleGunIdGetter == null) {
            return null;
        }
        try {
            Object value = bulletHoleGunIdGetter.invoke(particle);
            // Whatever the getter returns becomes text through toString; a null result or an
            // exception from invoke gives null.
            return value == null ? null : value.toString();
        } catch (Exception ignored) {
            return null;
        }
    }
}
