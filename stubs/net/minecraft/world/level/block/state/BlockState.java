// Stand-in for Minecraft 1.20.1's BlockState: here only the light a block gives off.
package net.minecraft.world.level.block.state;

public class BlockState {
    private final int lightEmission;

    public BlockState(int lightEmission) {
        this.lightEmission = lightEmission;
    }

    public int getLightEmission() {
        return lightEmission;
    }
}
