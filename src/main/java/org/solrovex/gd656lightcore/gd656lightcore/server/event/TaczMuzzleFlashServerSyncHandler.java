/*
 * Turns server-side gun fire into a muzzle-flash packet: onGunFire drops client-side events and
 * shooters that are not a ServerPlayer, estimates a muzzle point from the shooter, resolves the
 * gun's id string, and passes both to LightCoreNetwork for the players tracking the shooter.
 */
package org.solrovex.gd656lightcore.gd656lightcore.server.event;

import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import org.solrovex.gd656lightcore.gd656lightcore.Gd656lightcore;
import org.solrovex.gd656lightcore.gd656lightcore.network.LightCoreNetwork;
import org.solrovex.gd656lightcore.gd656lightcore.network.packet.MuzzleFlashSyncPacket;

@Mod.EventBusSubscriber(modid = Gd656lightcore.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TaczMuzzleFlashServerSyncHandler {
    private TaczMuzzleFlashServerSyncHandler() {
    }

    @SubscribeEvent
    public static void onGunFire(GunFireEvent event) {
        // Events reported on the client side are ignored, so packets only go out from the server.
        if (event == null || event.getLogicalSide() != LogicalSide.SERVER) {
            return;
        }
        if (!(event.getShooter() instanceof ServerPlayer shooter)) {
            return;
        }

        // Approximate muzzle position: slightly ahead of the eyes along the look direction
        Vec3 muzzle = shooter.m_146892_().m_82549_(shooter.m_20154_().m_82490_(0.45D));
        // A gun id that cannot be resolved becomes an empty string, and the packet is still sent.
        String gunId = resolveGunId(event.getGunItemStack());

        LightCoreNetwork.sendMuzzleFlashToTracking(shooter, new MuzzleFlashSyncPacket(
                muzzle.f_82479_,
                muzzle.f_82480_,
                muzzle.f_82481_,
                gunId
        ));
    }

    /**
     * Each failing step (a null or empty stack, an item that is not a gun, a null id) returns an
     * empty string, so the packet never carries null.
     */
    private static String resolveGunId(ItemStack gunStack) {
        if (gunStack == null || gunStack.m_41619_()) {
            return "";
        }
        IGun iGun = IGun.getIGunOrNull(gunStack);
        if (iGun == null) {
            return "";
        }
        ResourceLocation gunId = iGun.getGunId(gunStack);
        return gunId == null ? "" : gunId.toString();
    }
}
