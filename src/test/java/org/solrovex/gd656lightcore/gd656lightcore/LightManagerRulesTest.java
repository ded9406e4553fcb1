/*
 * Exercises ClientBulletDynamicLightManager's rules by calling it directly and then advancing the
 * test client with typed lines. The rules covered are flash throttling, level range, duration
 * clamping, explosion falloff, explosions queued per frame, the limit on lit blocks, trail start,
 * recovery without a level, and the feature switches. A tick line runs the client, so the
 * manager's work reaches the light engine, and light reads back the block light the engine holds.
 * Before each test the flash lasts 200 ms and explosions last 60 s, so explosions never fade
 * mid-test. Flash checks use assertFading because wall time passes between lighting and reading.
 */
package org.solrovex.gd656lightcore.gd656lightcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.assertFading;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.light;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.run;

import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;
import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;

class LightManagerRulesTest {
    private final ClientBulletDynamicLightManager manager = ClientBulletDynamicLightManager.getInstance();

    @BeforeEach
    void reset() {
        Game.reset();
        LightCoreClientConfig.MUZZLE_FLASH_DURATION_MS.set(200);
        LightCoreClientConfig.EXPLOSION_LIGHT_DURATION_SECONDS.set(60.0);
    }

    private static int litBlocks() {
        // Counts every block the engine holds any block light for. Used to check the light limit
        // and that nothing was lit.
        return Game.CLIENT.minecraft.f_91073_.m_5518_().blockLight.size();
    }

    @Test
    void flashesInTheSameBlockAreThrottled() {
        long t0 = System.nanoTime();
        // Both the first and second flash fall in block (0,80,0). The second, at 15, is throttled,
        // so the block shows the first flash's 5.
        manager.onClientMuzzleFlash(new Vec3(0.5, 80.5, 0.5), 5, 1.0);
        manager.onClientMuzzleFlash(new Vec3(0.9, 80.1, 0.2), 15, 1.0);
        // A neighbouring block is not throttled and shows its own 15.
        manager.onClientMuzzleFlash(new Vec3(1.5, 80.5, 0.5), 15, 1.0);
        run("tick");
        assertFading(5, 5, light(0, 80, 0), t0, 200);
        assertFading(15, 15, light(1, 80, 0), t0, 200);
    }

    @Test
    void swappedMinAndMaxStillGiveALevelBetweenThem() {
        // Min above max: the manager still picks a level within 12..15 instead of failing or
        // leaving that span.
        LightCoreClientConfig.MUZZLE_LIGHT_MIN.set(15);
        LightCoreClientConfig.MUZZLE_LIGHT_MAX.set(12);
        long t0 = System.nanoTime();
        manager.onClientMuzzleFlash(new Vec3(0.5, 80.5, 0.5));
        run("tick");
        assertFading(12, 15, light(0, 80, 0), t0, 200);
    }

    @Test
    void durationScaleIsClampedAndTheFlashCappedAt200Ms() {
        // Scale 0.01 is raised to 0.25, so with 200 ms the flash lasts 50 ms. The second flash is
        // set after the duration drops to 40 ms: 40 × 10 = 400 ms, capped at 200 ms.
        manager.onClientMuzzleFlash(new Vec3(0.5, 80.5, 0.5), 15, 0.01);
        LightCoreClientConfig.MUZZLE_FLASH_DURATION_MS.set(40);
        manager.onClientMuzzleFlash(new Vec3(5.5, 80.5, 0.5), 15, 10.0);
        run("wait 20", "tick");
        assertTrue(light(0, 80, 0) > 0, "0.01 is raised to 0.25: 50 ms");
        // About 120 ms in, the 50 ms flash is gone while the capped one still shows.
        run("wait 100", "tick");
        assertEquals(0, light(0, 80, 0));
        assertTrue(light(5, 80, 0) > 0, "40 ms x 10");
        // About 230 ms in, the second flash is dark too; without the cap it would last until 400
        // ms.
        run("wait 110", "tick");
        assertEquals(0, light(5, 80, 0), "capped at 200 ms");
    }

    @Test
    void explosionLightFallsOffWithDistance() {
        manager.onClientExplosion(new Vec3(0.5, 100.5, 0.5));
        run("tick");
        // Worked falloff from a centre at (0.5,100.5,0.5): 15 at the centre, 12 one block away, 5
        // three away, 2 four away. Diagonal (3,3), about 4.24 away, and five away get 0.
        assertEquals(15, light(0, 100, 0));
        assertEquals(12, light(1, 100, 0));
        assertEquals(5, light(0, 103, 0));
        assertEquals(2, light(0, 100, -4));
        assertEquals(0, light(3, 103, 0));
        assertEquals(0, light(5, 100, 0));
    }

    @Test
    void threeExplosionsExpandAFrameAndAtMost96Wait() {
        // The limit is raised so the light cap does not hide any explosion's blocks.
        LightCoreClientConfig.MAX_SIMULTANEOUS_LIGHTS.set(65536);
        for (int i = 0; i < 100; i++) {
            // 100 explosions are queued in one go, 20 blocks apart along x.
            manager.onClientExplosion(new Vec3(20 * i + 0.5, 100.5, 0.5));
        }
        run("tick");
        // After one frame only explosions 4, 5 and 6 (x 80..120) are lit. With at most 96 allowed
        // to wait, explosions 0..3 never light: explosion 3 at x=60 stays 0 to the end.
        assertEquals(0, light(60, 100, 0));
        assertEquals(15, light(80, 100, 0));
        assertEquals(15, light(120, 100, 0));
        assertEquals(0, light(140, 100, 0));
        run("tick 32");
        // 3 + 32 × 3 = 99 frames' worth, so the last explosion, number 99 at x=1980, is lit by
        // now.
        assertEquals(15, light(1980, 100, 0));
        assertEquals(0, light(60, 100, 0));
    }

    @Test
    void overTheLimitOnlyTheBrightestLightsAreKept() {
        // The cap of 64 cuts the sphere to exactly 64 lit blocks. The centre keeps 15, while a
        // block four away, which would be dim, is dropped.
        LightCoreClientConfig.MAX_SIMULTANEOUS_LIGHTS.set(64);
        manager.onClientExplosion(new Vec3(0.5, 100.5, 0.5));
        run("tick");
        assertEquals(64, litBlocks());
        assertEquals(15, light(0, 100, 0));
        assertEquals(0, light(4, 100, 0));
    }

    @Test
    void noTrailWithinTwoBlocksOfTheShootersMuzzle() {
        LocalPlayer player = Game.CLIENT.minecraft.f_91074_;
        // The bullet leaves the player's eye position moving along +x.
        Game.CLIENT.minecraft.f_91073_.entities.add(new EntityKineticBullet(player, new ResourceLocation("tacz:auto_rifle"),
                player.m_146892_(), new Vec3(1.0, 0.0, 0.0)));
        run("tick 3");
        // Blocks one and two from the muzzle stay dark, and x=3 gets the rifle trail level 5.
        assertEquals(0, light(1, 65, 0));
        assertEquals(0, light(2, 65, 0));
        assertEquals(5, light(3, 65, 0));
    }

    @Test
    void withNoLevelLitBlocksAreRecheckedOnceALevelIsBack() {
        // One lit block exists before the level is removed.
        run("fire tacz:semi_pistol", "tick");
        Minecraft minecraft = Game.CLIENT.minecraft;
        ClientLevel level = minecraft.f_91073_;
        // The level is removed between two END ticks posted directly to the event bus. The first
        // tick cannot touch the engine; the second, with the level back, re-checks the lit block.
        minecraft.f_91073_ = null;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        minecraft.f_91073_ = level;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // Exactly one pending engine update: the re-checked block, which then reads 0.
        assertEquals(1, level.m_5518_().runLightUpdates());
        assertEquals(0, light(0, 65, 0));
    }

    @Test
    void eachSwitchTurnsItsLightOff() {
        // All four switches are off, so the shot, the bullet hole, explosion event 2008 and two
        // ticks must leave no lit block.
        LightCoreClientConfig.ENABLE_MUZZLE_FLASH_LIGHT.set(false);
        LightCoreClientConfig.ENABLE_BULLET_TRAIL_LIGHT.set(false);
        LightCoreClientConfig.ENABLE_BULLET_IMPACT_LIGHT.set(false);
        LightCoreClientConfig.ENABLE_EXPLOSION_FLASH_LIGHT.set(false);
        run("fire tacz:auto_rifle", "particle tacz:bullet_hole 3 70 3", "event 2008 10 80 10", "tick 2");
        assertEquals(0, litBlocks());
    }
}
