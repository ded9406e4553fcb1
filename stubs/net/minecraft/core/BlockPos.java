// Stand-in for Minecraft 1.20.1's BlockPos: a block's coordinates, packed into a long as the game packs them.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    // x 26 bits, z 26 bits, y 12 bits, from the high end down.
    private static final int X_BITS = 26;
    private static final int Z_BITS = 26;
    private static final int Y_BITS = 12;
    private static final int Z_OFFSET = Y_BITS;
    private static final int X_OFFSET = Y_BITS + Z_BITS;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing: the block that holds the point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Position position) {
        return m_274561_(position.m_7096_(), position.m_7098_(), position.m_7094_());
    }

    public long m_121878_() {
        return ((long) x & ((1L << X_BITS) - 1)) << X_OFFSET
                | ((long) y & ((1L << Y_BITS) - 1))
                | ((long) z & ((1L << Z_BITS) - 1)) << Z_OFFSET;
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos(
                (int) (packed << (64 - X_OFFSET - X_BITS) >> (64 - X_BITS)),
                (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS)),
                (int) (packed << (64 - Z_OFFSET - Z_BITS) >> (64 - Z_BITS)));
    }

    public Vec3 m_252807_() {
        return new Vec3(x + 0.5, y + 0.5, z + 0.5);
    }
}
