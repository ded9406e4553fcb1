// Stand-in for Minecraft 1.20.1's LevelRenderer: draws nothing; runs the client mixins injected at the head of its events.
package net.minecraft.client.renderer;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class LevelRenderer {
    public void levelEvent(int type, BlockPos pos, int data) {
        Main.inject(this, "levelEvent(ILnet/minecraft/core/BlockPos;I)V", "HEAD", new CallbackInfo("levelEvent", false), type, pos, data);
    }

    public void globalLevelEvent(int type, BlockPos pos, int data) {
        Main.inject(this, "globalLevelEvent(ILnet/minecraft/core/BlockPos;I)V", "HEAD", new CallbackInfo("globalLevelEvent", false), type, pos, data);
    }

    /** As in the game, this overload hands on to the one with the decreased flag. */
    public void addParticle(ParticleOptions options, boolean force, double x, double y, double z, double vx, double vy, double vz) {
        Main.inject(this, "addParticle(Lnet/minecraft/core/particles/ParticleOptions;ZDDDDDD)V", "HEAD",
                new CallbackInfo("addParticle", false), options, force, x, y, z, vx, vy, vz);
        addParticle(options, force, false, x, y, z, vx, vy, vz);
    }

    public void addParticle(ParticleOptions options, boolean force, boolean decreased, double x, double y, double z, double vx, double vy, double vz) {
        Main.inject(this, "addParticle(Lnet/minecraft/core/particles/ParticleOptions;ZZDDDDDD)V", "HEAD",
                new CallbackInfo("addParticle", false), options, force, decreased, x, y, z, vx, vy, vz);
    }
}
