/*
 * Turns each client-side gun-fire event into a muzzle flash. It skips events with no local player
 * or shooter, reads a duration scale and forced brightness from the fired stack, and hands a point
 * in front of the shooter to the shared light manager.
 */
package org.solrovex.gd656lightcore.gd656lightcore.client.event;

import com.tacz.guns.api.event.common.GunFireEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import org.solrovex.gd656lightcore.gd656lightcore.Gd656lightcore;
import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;
import org.solrovex.gd656lightcore.gd656lightcore.client.tacz.TaczGunLightResolver;

@Mod.EventBusSubscriber(modid = Gd656lightcore.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TaczMuzzleFlashEventHandler {
    private TaczMuzzleFlashEventHandler() {
    }

    @SubscribeEvent
    public static void onGunFire(GunFireEvent event) {
        // Events on the server logical side are skipped, so only the client's copy of a shot
        // produces a flash.
        if (event == null || event.getLogicalSide() != LogicalSide.CLIENT) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            return;
        }

        LocalPlayer localPlayer = minecraft.f_91074_;
        LivingEntity shooter = event.getShooter();
        if (localPlayer == null || shooter == null) {
            return;
        }

        // A negative forcedLight makes the manager pick a random brightness, and the manager
        // bounds this scale to 0.25..10.
        double durationScale = TaczGunLightResolver.resolveDurationScale(event.getGunItemStack());
        int forcedLight = TaczGunLightResolver.resolveForcedLight(event.getGunItemStack());
        // The point is the first shooter vector plus the second scaled by 0.45.
        // resolveMuzzleAnchor in the light manager builds its anchor the same way, so trail
        // samples near this point fall inside its exclusion radius.
        Vec3 muzzle = shooter.m_146892_().m_82549_(shooter.m_20154_().m_82490_(0.45));
        ClientBulletDynamicLightManager.getInstance().onClientMuzzleFlash(muzzle, forcedLight, durationScale);
    }
}
