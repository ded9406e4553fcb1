/*
 * Both static handlers are registered on the Forge event bus for the client distribution only,
 * through the class annotation, so no explicit registration call is needed. The class keeps no
 * state: everything both handlers touch lives in the single manager returned by getInstance, so
 * per-frame updates and per-tick lifecycle work act on the same lights in event order.
 */
package org.solrovex.gd656lightcore.gd656lightcore.client.event;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.solrovex.gd656lightcore.gd656lightcore.Gd656lightcore;
import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;

/**
 * Drives the light manager: a light update at the start of each frame, lifecycle checks at the end of each client tick.
 */
@Mod.EventBusSubscriber(modid = Gd656lightcore.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientLightUpdateEventHandler {
    /**
     * The class is only used through its static handlers, so it is never instantiated.
     */
    private ClientLightUpdateEventHandler() {
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Only START is handled, so renderUpdate runs once per frame, before that frame is drawn.
        if (event.phase == TickEvent.Phase.START) {
            // renderTickTime is the partial-tick fraction of the frame, which the manager receives
            // for its frame update.
            ClientBulletDynamicLightManager.getInstance().renderUpdate(Minecraft.m_91087_(), event.renderTickTime);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // END runs after the client's own tick work; a tick with no level loaded still reaches
        // tickLifecycle, which must cope with that.
        if (event.phase == TickEvent.Phase.END) {
            ClientBulletDynamicLightManager.getInstance().tickLifecycle(Minecraft.m_91087_());
        }
    }
}
