// Stand-in for Forge 47's DistExecutor: runs code only on the physical side named; this process is a physical client.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private static final Dist PHYSICAL_SIDE = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == PHYSICAL_SIDE) {
            toRun.get().run();
        }
    }
}
