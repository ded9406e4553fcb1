/*
 * Covers the muzzle-flash packet's encode, decode and handle, a server-side fire event for another
 * player, bullet holes without a gun id, which particle, level-event and global-event ids count as
 * explosions, and the block light engine mixin. Min and max are both 5 with a 200 ms flash before
 * each test. So any flash without a forced level must show 5 as it fades, while a 15 would reveal
 * a forced level.
 */
package org.solrovex.gd656lightcore.gd656lightcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.assertFading;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.light;
import static org.solrovex.gd656lightcore.gd656lightcore.Game.run;

import com.tacz.guns.api.event.common.GunFireEvent;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.BlockLightEngine;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;
import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;
import org.solrovex.gd656lightcore.gd656lightcore.network.packet.MuzzleFlashSyncPacket;

class NetworkAndMixinTest {
    @BeforeEach
    void reset() {
        Game.reset();
        LightCoreClientConfig.MUZZLE_FLASH_DURATION_MS.set(200);
        LightCoreClientConfig.MUZZLE_LIGHT_MIN.set(5);
        LightCoreClientConfig.MUZZLE_LIGHT_MAX.set(5);
    }

    @Test
    void packetRoundTripsAndIsMarkedHandled() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Encoding then decoding through a fresh buffer keeps the id, which parses to tacz:ak47,
        // and the third coordinate exactly, 300.75.
        MuzzleFlashSyncPacket.encode(new MuzzleFlashSyncPacket(1.25, -2.5, 300.75, "tacz:ak47"), buf);
        MuzzleFlashSyncPacket copy = MuzzleFlashSyncPacket.decode(buf);
        assertEquals(new ResourceLocation("tacz", "ak47"), copy.gunId());
        assertEquals(300.75, copy.muzzlePos().f_82481_);
        NetworkEvent.Context context = new NetworkEvent.Context();
        // handle only queues the client work, and marks the context handled at once.
        MuzzleFlashSyncPacket.handle(copy, () -> context);
        assertTrue(context.getPacketHandled());
    }

    @Test
    void shotWithAnUnidentifiedGunStillFlashesWithinMinAndMax() {
        AbstractClientPlayer other = new AbstractClientPlayer(new Vec3(5.5, 64.0, 5.5), new Vec3(1.0, 0.0, 0.0));
        Game.CLIENT.minecraft.f_91073_.entities.add(other);
        ServerPlayer onServer = new ServerPlayer(new Vec3(5.5, 64.0, 5.5), new Vec3(1.0, 0.0, 0.0));
        // The server player is given the client player's entity id, so the server event refers to
        // the player present in the client level.
        onServer.setId(other.m_19879_());
        long t0 = System.nanoTime();
        // The stack has a null item and id, so no gun can be identified. The packet then carries
        // an empty id that parses to null, and the flash falls back to the 5..5 range.
        MinecraftForge.EVENT_BUS.post(new GunFireEvent(onServer, new ItemStack(null, null), LogicalSide.SERVER));
        assertNull(new MuzzleFlashSyncPacket(0, 0, 0, "").gunId());
        run("tick");
        assertFading(5, 5, light(5, 65, 5), t0, 200);
    }

    @Test
    void bulletHoleWithoutGunIdFlashesWithinMinAndMax() {
        long t0 = System.nanoTime();
        run("particle tacz:bullet_hole 3 64 3", "tick");
        assertFading(5, 5, light(3, 64, 3), t0, 200);
    }

    @Test
    void eachExplosionParticleAndEventIdLightsAndOtherIdsDoNot() {
        LightCoreClientConfig.EXPLOSION_LIGHT_DURATION_SECONDS.set(60.0);
        // A smoke type is registered in the same namespace to show that the namespace alone does
        // not make an id an explosion.
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("explosiveenhancement", "smoke"), new SimpleParticleType());
        // Explosions sit 20 blocks apart along x at y 100; the other ids sit at z 40, far enough
        // that no sphere reaches the other row's checks.
        List<String> explosions = List.of("event 2008", "event 3000", "global 1023", "particle minecraft:explosion",
                "particle minecraft:explosion_emitter", "particle explosiveenhancement:blastwave", "particle explosiveenhancement:fireball",
                "particle explosiveenhancement:blank_fireball", "particle explosiveenhancement:shockwave",
                "particle explosiveenhancement:blank_shockwave", "particle explosiveenhancement:underwaterblastwave",
                "particle explosiveenhancement:underwatersparks");
        List<String> others = List.of("event 2001", "global 1038", "particle minecraft:smoke", "particle explosiveenhancement:smoke");
        for (int i = 0; i < explosions.size(); i++) {
            run(explosions.get(i) + " " + 20 * i + " 100 0");
        }
        // The last particle's options again, through the overload with the force flag alone.
        ParticleOptions last = (SimpleParticleType) ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("explosiveenhancement", "underwatersparks"));
        // A 13th explosion goes to x = 20 × 12 = 240 through the addParticle overload that takes
        // only the force flag.
        new LevelRenderer().addParticle(last, false, true, 20 * explosions.size(), 100, 0, 0, 0, 0);
        for (int i = 0; i < others.size(); i++) {
            run(others.get(i) + " " + 20 * i + " 100 40");
        }
        // 13 explosions at three per frame need five frames, and tick 5 gives exactly that.
        run("tick 5");
        assertEquals(15, light(20 * explosions.size(), 100, 0));
        for (int i = 0; i < explosions.size(); i++) {
            assertEquals(15, light(20 * i, 100, 0), explosions.get(i));
        }
        for (int i = 0; i < others.size(); i++) {
            assertEquals(0, light(20 * i, 100, 40), others.get(i));
        }
    }

    @Test
    void lightEngineKeepsTheBrighterOfTheBlocksOwnAndTheDynamicLight() {
        ClientBulletDynamicLightManager.getInstance().onClientMuzzleFlash(new Vec3(0.5, 90.5, 0.5), 8, 1.0);
        run("tick");
        // The packed long form of the position is the key both getDynamicLight and getEmission
        // take.
        long pos = new BlockPos(0, 90, 0).m_121878_();
        int dynamic = ClientBulletDynamicLightManager.getInstance().getDynamicLight(pos);
        assertTrue(dynamic > 0);
        // Own emission 14 beats a flash of at most 8, so 14 stays. With own emission 0 the dynamic
        // value is returned.
        assertEquals(14, new BlockLightEngine().getEmission(pos, new BlockState(14)));
        assertEquals(dynamic, new BlockLightEngine().getEmission(pos, new BlockState(0)));
    }
}
