// Stand-in for Minecraft 1.20.1's LivingEntity: an entity that can hold and fire a gun.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Vec3 position, Vec3 look) {
        super(position, look);
    }
}
