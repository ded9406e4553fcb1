// Stand-in for Minecraft 1.20.1's LocalPlayer: the player of this client.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Vec3 position, Vec3 look) {
        super(position, look);
    }
}
