package org.solrovex.gd656lightcore.gd656lightcore;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;

import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;
import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;

/**
 * The one stand-in client of the test JVM, with the mod loaded into it, and what it printed for the last lines run.
 */
final class Game {
    static final List<String> OUT = new ArrayList<>();
    static final Main CLIENT;

    static {
        try {
            CLIENT = new Main(OUT::add);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        CLIENT.run("gun tacz:semi_pistol pistol SEMI");
        CLIENT.run("gun tacz:auto_rifle rifle AUTO,SEMI");
        // One shot before the tests, so that class loading does not slow the first timed frame.
        CLIENT.run("fire tacz:auto_rifle");
        CLIENT.run("tick 6");
    }

    private Game() {
    }

    /** Default config, no dynamic light, a fresh overworld holding only the player. */
    static void reset() {
        LightCoreClientConfig.resetAll();
        ClientBulletDynamicLightManager.getInstance().clearAndNotify(null);
        CLIENT.run("dimension minecraft:overworld");
        OUT.clear();
    }

    static List<String> run(String... lines) {
        OUT.clear();
        for (String line : lines) {
            CLIENT.run(line);
        }
        return List.copyOf(OUT);
    }

    /** The block light the light engine holds. */
    static int light(int x, int y, int z) {
        return CLIENT.minecraft.f_91073_.m_5518_().getLightValue(new BlockPos(x, y, z));
    }

    /** A flash of low..high lit after t0, fading to 0 over ttlMillis, shows at most high and no less than low has faded to now. */
    static void assertFading(int low, int high, int actual, long t0, long ttlMillis) {
        double faded = Math.min(1.0, (System.nanoTime() - t0) / (ttlMillis * 1e6));
        assertTrue(actual <= high && actual >= Math.floor(low * (1.0 - faded)), "light " + actual + " for a flash of " + low + ".." + high);
    }
}
