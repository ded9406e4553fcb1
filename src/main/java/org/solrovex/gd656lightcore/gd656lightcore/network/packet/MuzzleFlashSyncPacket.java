/*
 * Carries a muzzle position and gun id from the server to clients. encode writes x, y and z as
 * doubles, then the id string, and decode reads them back in that order. handle passes the packet
 * to the client muzzle flash handler, which reads it through muzzlePos and gunId. The id stays a
 * raw string until gunId parses it.
 */
package org.solrovex.gd656lightcore.gd656lightcore.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.solrovex.gd656lightcore.gd656lightcore.client.network.ClientMuzzleFlashPacketHandler;
import org.solrovex.gd656lightcore.gd656lightcore.client.tacz.TaczGunLightResolver;

/**
 * Server to client: another player's muzzle position and gun id, so that tracking clients light the flash.
 */
public final class MuzzleFlashSyncPacket {
    private final double x;
    private final double y;
    private final double z;
    private final String gunId;

    public MuzzleFlashSyncPacket(double x, double y, double z, String gunId) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.gunId = gunId;
    }

    public static void encode(MuzzleFlashSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        buf.m_130070_(packet.gunId);
    }

    public static MuzzleFlashSyncPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow the write order in encode;
        // changing the order on either side shifts every field.
        return new MuzzleFlashSyncPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130277_());
    }

    public static void handle(MuzzleFlashSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work runs on the game's main thread instead of the network thread, and DistExecutor
        // keeps the client handler from being called on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientMuzzleFlashPacketHandler.handle(packet)));
        context.setPacketHandled(true);
    }

    /**
     * Null for the empty id the server sends when the gun cannot be identified.
     */
    public ResourceLocation gunId() {
        return TaczGunLightResolver.parseGunId(gunId);
    }

    public Vec3 muzzlePos() {
        return new Vec3(x, y, z);
    }
}
