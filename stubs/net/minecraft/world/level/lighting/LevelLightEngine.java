// Stand-in for Minecraft 1.20.1's LevelLightEngine: block light only, re-read for each block checked, without spreading.
package net.minecraft.world.level.lighting;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelLightEngine {
    // The stand-in world is air everywhere.
    private static final BlockState AIR = new BlockState(0);
    private final BlockLightEngine blockEngine = new BlockLightEngine();
    private final Set<Long> toCheck = new LinkedHashSet<>();
    public final Map<Long, Integer> blockLight = new HashMap<>();

    public void m_7174_(BlockPos pos) {
        toCheck.add(pos.m_121878_());
    }

    /** Re-reads the emission of every block checked since the last update; returns how many. */
    public int runLightUpdates() {
        for (long pos : toCheck) {
            int light = blockEngine.getEmission(pos, AIR);
            if (light > 0) {
                blockLight.put(pos, light);
            } else {
                blockLight.remove(pos);
            }
        }
        int checked = toCheck.size();
        toCheck.clear();
        return checked;
    }

    public int getLightValue(BlockPos pos) {
        return blockLight.getOrDefault(pos.m_121878_(), 0);
    }
}
