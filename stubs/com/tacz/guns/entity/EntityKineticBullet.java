// Stand-in for TACZ's EntityKineticBullet: a fired bullet that flies straight and is gone after a few ticks.
package com.tacz.guns.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public class EntityKineticBullet extends Projectile {
    private static final int LIFE_TICKS = 5;
    private final ResourceLocation gunId;
    private final Vec3 velocity;
    private int age;

    public EntityKineticBullet(Entity owner, ResourceLocation gunId, Vec3 position, Vec3 velocity) {
        super(owner, position, velocity);
        this.gunId = gunId;
        this.velocity = velocity;
    }

    @Override
    public void tick() {
        super.tick();
        // Flies straight with no gravity or hit checks, unlike TACZ's bullet, for five ticks.
        position = position.m_82549_(velocity);
        alive = ++age < LIFE_TICKS;
    }

    public ResourceLocation getGunId() {
        return gunId;
    }
}
