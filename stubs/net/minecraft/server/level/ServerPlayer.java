// Stand-in for Minecraft 1.20.1's ServerPlayer: the server's copy of a player, with the id the clients know it by.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public ServerPlayer(Vec3 position, Vec3 look) {
        super(position, look);
    }
}
