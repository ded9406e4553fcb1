// Stand-in for Minecraft 1.20.1's AbstractClientPlayer: a player as a client sees it (here also another player this client tracks).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Vec3 position, Vec3 look) {
        super(position, look);
    }
}
