// Stand-in for Minecraft 1.20.1's Entity: an id, a position (with last tick's, for frames between ticks) and a look direction.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int lastId;
    private int id = ++lastId;
    protected Vec3 position;
    protected Vec3 oldPosition;
    protected boolean alive = true;
    private final Vec3 look;

    protected Entity(Vec3 position, Vec3 look) {
        this.position = position;
        this.oldPosition = position;
        this.look = look;
    }

    public int m_19879_() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean m_6084_() {
        return alive;
    }

    /** One game tick: subclasses move from here. */
    public void tick() {
        oldPosition = position;
    }

    public double getEyeHeight() {
        return 0.0;
    }

    /** The position between last tick's and this tick's, partialTick of the way. */
    public Vec3 m_20318_(float partialTick) {
        return oldPosition.m_82549_(position.m_82546_(oldPosition).m_82490_(partialTick));
    }

    public Vec3 m_146892_() {
        return m_20299_(1.0F);
    }

    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82549_(new Vec3(0.0, getEyeHeight(), 0.0));
    }

    public Vec3 m_20154_() {
        return look;
    }
}
