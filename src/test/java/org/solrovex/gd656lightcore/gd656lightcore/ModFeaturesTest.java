/*
 * Runs each user-facing path end to end through the test client's typed lines, so the real event
 * handlers, packet handler, mixin and commands are all on the path. The paths are: the config file
 * and both command roots; list, edit, reset and key completion; local and remote muzzle flashes;
 * bullet trails; bullet-hole and explosion flashes; expiry; and a dimension change. Lines starting
 * with a slash are chat commands, and run returns what the client printed for them. Flash checks
 * use a fixed 200 ms duration set before each test.
 */
package org.solrovex.gd656lightcore.gd656lightcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.assertFading;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.light;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.run;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;

/**
 * One test a feature of the mod, driven through the stand-in client's typed lines.
 */
class ModFeaturesTest {
    @BeforeEach
    void reset() {
        Game.reset();
        LightCoreClientConfig.MUZZLE_FLASH_DURATION_MS.set(200);
    }

    @Test
    void loadRegistersConfigFileAndBothCommandRoots() throws Exception {
        assertTrue(Files.exists(Path.of("config", "gd656lightcore-client.toml")));
        // Both roots return 19, the number of listed config entries.
        assertEquals(19, Game.CLIENT.dispatcher.execute("gd656lightcore config list", source()));
        assertEquals(19, Game.CLIENT.dispatcher.execute("gdlc config list", source()));
    }

    @Test
    void commandsListEditResetAndCompleteKeys() {
        List<String> list = run("/gdlc config list");
        // Index 19 is the last of 19 entry lines after one leading line. The performance key sorts
        // last, shown in the form key = value (default=value).
        assertEquals("performance.max_simultaneous_lights = 4096 (default=4096)", list.get(19));
        assertEquals(List.of("[GDLightCore] 已更新 muzzle_flash_light.muzzle_light_min = 3"),
                run("/gdlc config edit muzzle_flash_light.muzzle_light_min 3"));
        // 20 is outside the trail level range, so the edit fails with the failure prefix and the
        // rejected value.
        assertEquals(List.of("(failure) [GDLightCore] 配置修改失败: 值超出允许范围: 20"),
                run("/gdlc config edit bullet_trail_light.trail_light_rifle 20"));
        // Reading the TOML back shows the good edit saved at once and the rejected one never
        // written: the rifle trail level stays 5.
        try (FileConfig file = FileConfig.of(Path.of("config", "gd656lightcore-client.toml"), TomlFormat.instance())) {
            file.load();
            assertEquals(3, (int) file.<Integer>get("muzzle_flash_light.muzzle_light_min"));
            assertEquals(5, (int) file.<Integer>get("bullet_trail_light.trail_light_rifle"));
        }
        // reset without a key restores every entry, so min returns to 10.
        run("/gd656lightcore config reset");
        assertEquals(10, LightCoreClientConfig.MUZZLE_LIGHT_MIN.get());
        // The first printed line for this input contains the max key as a separate word.
        assertTrue(run("/gdlc config edit ?").get(0).contains(" muzzle_flash_light.muzzle_light_max "));
    }

    @Test
    void localShotWithSemiOnlyGunFlashesAtFullLevel() {
        // Min and max are both 5, yet the light is 15: a semi-only gun forces full light outside
        // that range.
        LightCoreClientConfig.MUZZLE_LIGHT_MIN.set(5);
        LightCoreClientConfig.MUZZLE_LIGHT_MAX.set(5);
        long t0 = System.nanoTime();
        run("fire tacz:semi_pistol", "tick");
        assertFading(15, 15, light(0, 65, 0), t0, 200);
    }

    @Test
    void remotePlayersShotArrivesThroughThePacket() {
        LightCoreClientConfig.MUZZLE_LIGHT_MIN.set(5);
        LightCoreClientConfig.MUZZLE_LIGHT_MAX.set(5);
        long t0 = System.nanoTime();
        // The remote shot at (5,64,5) lights (5,65,5), the same offset as the local shot at the
        // origin lighting (0,65,0).
        run("remote tacz:semi_pistol 5 64 5", "tick");
        assertFading(15, 15, light(5, 65, 5), t0, 200);
    }

    @Test
    void bulletLightsBlocksAlongItsPathAtItsGunTypesLevel() {
        run("fire tacz:auto_rifle", "tick 2");
        // Every block from x=6 to x=10 along the path holds the rifle trail level 5.
        for (int x = 6; x <= 10; x++) {
            assertEquals(5, light(x, 65, 0));
        }
    }

    @Test
    void bulletHoleParticleFlashesAtTheHit() {
        long t0 = System.nanoTime();
        // The trailing gun id names the semi-only pistol, so the impact flashes at 15 and not
        // within min..max.
        run("particle tacz:bullet_hole 3 64 3 tacz:semi_pistol", "tick");
        assertFading(15, 15, light(3, 64, 3), t0, 200);
    }

    @Test
    void explosionEventLightsAFadingSphere() {
        long t0 = System.nanoTime();
        // Level event 2008 lights a sphere: the centre is checked against a 300 ms fade, and a
        // block three away on x is lit too.
        run("event 2008 10 64 10", "tick");
        assertFading(15, 15, light(10, 64, 10), t0, 300);
        assertTrue(light(13, 64, 10) > 0);
    }

    @Test
    void lightEngineDropsTheFlashOnceItIsOver() {
        run("fire tacz:semi_pistol", "tick");
        assertTrue(light(0, 65, 0) > 0);
        // 230 ms is past the 200 ms duration, and the following tick lets the engine drop the
        // light.
        run("wait 230", "tick");
        assertEquals(0, light(0, 65, 0));
    }

    @Test
    void dimensionChangeRechecksLitBlocksAndDropsTheLights() {
        run("fire tacz:semi_pistol", "tick");
        List<String> frame = run("dimension minecraft:the_nether", "tick");
        // After the dimension change the frame reports no live lights and one re-checked block. A
        // further engine run has nothing pending.
        assertEquals("frame: lit 0, brightest 0, re-checked 1", frame.get(0));
        assertEquals(0, Game.CLIENT.minecraft.f_91073_.m_5518_().runLightUpdates());
    }

    private static CommandSourceStack source() {
        // Chat is discarded here; the callers only compare return values.
        return new CommandSourceStack(line -> { });
    }
}
