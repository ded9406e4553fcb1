// Stand-in for Forge 47's LogicalSide: the client or the server logic, both of which a client process runs.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
