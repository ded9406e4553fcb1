// Stand-in for Forge 47's ModConfig: the kinds of config file a mod can register.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
