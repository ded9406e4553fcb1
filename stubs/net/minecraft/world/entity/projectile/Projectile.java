// Stand-in for Minecraft 1.20.1's Projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private final Entity owner;

    protected Projectile(Entity owner, Vec3 position, Vec3 look) {
        super(position, look);
        this.owner = owner;
    }

    public Entity m_19749_() {
        return owner;
    }
}
