// Stand-in for Minecraft 1.20.1's Player: a living entity with the player's eye height.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    protected Player(Vec3 position, Vec3 look) {
        super(position, look);
    }

    @Override
    public double getEyeHeight() {
        return 1.62;
    }
}
