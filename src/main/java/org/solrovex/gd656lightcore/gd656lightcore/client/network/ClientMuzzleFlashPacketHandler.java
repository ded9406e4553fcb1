/*
 * Turns a muzzle-flash sync packet into a client light. The packet's gun id is resolved by
 * TaczGunLightResolver into a forced light level and a duration scale, and both go with the muzzle
 * position to the shared ClientBulletDynamicLightManager instance.
 */
package org.solrovex.gd656lightcore.gd656lightcore.client.network;

import net.minecraft.resources.ResourceLocation;

import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;
import org.solrovex.gd656lightcore.gd656lightcore.client.tacz.TaczGunLightResolver;
import org.solrovex.gd656lightcore.gd656lightcore.network.packet.MuzzleFlashSyncPacket;

public final class ClientMuzzleFlashPacketHandler {
    private ClientMuzzleFlashPacketHandler() {
    }

    public static void handle(MuzzleFlashSyncPacket packet) {
        if (packet == null) {
            return;
        }
        ResourceLocation gunId = packet.gunId();
        // A null gun id still gets through: the resolvers then give -1 and 1.0.
        int forcedLight = TaczGunLightResolver.resolveForcedLight(gunId);
        double durationScale = TaczGunLightResolver.resolveDurationScale(gunId);
        ClientBulletDynamicLightManager.getInstance().onClientMuzzleFlash(packet.muzzlePos(), forcedLight, durationScale);
    }
}
