// Stand-in for TACZ's bullet hole particle option (type tacz:bullet_hole): where a bullet hit, and the gun that fired it.
package com.tacz.guns.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class BulletHoleOption implements ParticleOptions {
    private final ParticleType<BulletHoleOption> type;
    private final String gunId;

    public BulletHoleOption(ParticleType<BulletHoleOption> type, String gunId) {
        this.type = type;
        this.gunId = gunId;
    }

    @Override
    public ParticleType<BulletHoleOption> m_6012_() {
        return type;
    }

    public String getGunId() {
        return gunId;
    }
}
