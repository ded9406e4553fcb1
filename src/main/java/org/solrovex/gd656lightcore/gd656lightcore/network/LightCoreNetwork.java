/*
 * Owns the mod's single network channel: register() binds the muzzle-flash packet's encode, decode
 * and handle methods to an id, and it must run before sendMuzzleFlashToTracking pushes such a
 * packet to the players tracking a shooter.
 */
package org.solrovex.gd656lightcore.gd656lightcore.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.solrovex.gd656lightcore.gd656lightcore.Gd656lightcore;
import org.solrovex.gd656lightcore.gd656lightcore.network.packet.MuzzleFlashSyncPacket;

public final class LightCoreNetwork {
    private static final String PROTOCOL = "1";
    /**
     * Both version checks return true, so a peer with any protocol string is accepted.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(Gd656lightcore.MODID, "main"),
            () -> PROTOCOL,
            protocol -> true,
            protocol -> true
    );
    private static int nextId = 0;
    private static boolean registered = false;

    private LightCoreNetwork() {
    }

    /**
     * The method is synchronized and checks the registered flag, so repeated or concurrent calls
     * register the packet only once and nextId stays at 1.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        CHANNEL.registerMessage(
                nextId++,
                MuzzleFlashSyncPacket.class,
                MuzzleFlashSyncPacket::encode,
                MuzzleFlashSyncPacket::decode,
                MuzzleFlashSyncPacket::handle
        );
        registered = true;
    }

    public static void sendMuzzleFlashToTracking(ServerPlayer shooter, MuzzleFlashSyncPacket packet) {
        if (shooter == null || packet == null) {
            return;
        }
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> shooter), packet);
    }
}
