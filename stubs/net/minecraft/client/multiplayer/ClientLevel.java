// Stand-in for Minecraft 1.20.1's ClientLevel: the client's world, its entities and its light engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.lighting.LevelLightEngine;

/**
 * Keeps entities in a public list that callers fill, unlike the game's ClientLevel.
 */
public class ClientLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public Iterable<Entity> m_104735_() {
        return entities;
    }

    public LevelLightEngine m_5518_() {
        return lightEngine;
    }
}
