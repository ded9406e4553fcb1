/*
 * Mod entry point: on construction it registers the client config spec and sets up networking.
 * Only on the physical client does it also put the command handler on the Forge event bus, so the
 * config can be edited in game.
 */
package org.solrovex.gd656lightcore.gd656lightcore;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.solrovex.gd656lightcore.gd656lightcore.client.command.LightCoreClientCommandHandler;
import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;
import org.solrovex.gd656lightcore.gd656lightcore.network.LightCoreNetwork;

/**
 * GDLightcore — 光照效果模组
 * - 子弹轨迹发光
 * - 子弹击中发光
 * - 枪口火焰发光
 */
@Mod(Gd656lightcore.MODID)
public class Gd656lightcore {
    public static final String MODID = "gd656lightcore";

    public Gd656lightcore() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, LightCoreClientConfig.SPEC);
        LightCoreNetwork.register();
        // The nested supplier keeps the client-only handler class from being loaded on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MinecraftForge.EVENT_BUS.register(new LightCoreClientCommandHandler()));
    }
}
