// Stand-in for Forge 47's Dist: which physical side a process is.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
