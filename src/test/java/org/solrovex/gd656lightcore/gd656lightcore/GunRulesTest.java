/*
 * Pins down how TaczGunLightResolver maps a gun id to a forced muzzle level, a flash-duration
 * scale and a trail light level. Before all tests a pack of guns is registered through typed lines
 * of the form id, gun type, comma-separated fire modes. One more index is added directly, with an
 * empty fire-mode list. Each test then calls the resolver and compares its result with fixed
 * numbers.
 */
package org.solrovex.gd656lightcore.gd656lightcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;
import org.solrovex.gd656lightcore.gd656lightcore.client.tacz.TaczGunLightResolver;

class GunRulesTest {
    @BeforeAll
    static void gunPack() {
        Game.run("gun tacz:semi_burst pistol SEMI,BURST", "gun tacz:auto_only smg AUTO", "gun tacz:awp_custom rifle AUTO",
                "gun tacz:dmr_rpg pistol AUTO", "gun tacz:bolt sniper SEMI", "gun tacz:launcher rpg SEMI",
                "gun tacz:long_gun sniper_rifle AUTO", "gun tacz:sub smg AUTO", "gun tacz:big heavy_mg AUTO");
        // This index has gun data with no fire modes, which covers the case where a gun exists but
        // has no mode at all.
        TimelessAPI.putCommonGunIndex(new ResourceLocation("tacz", "no_modes"), new CommonGunIndex(null, new GunData(List.of())));
    }

    @BeforeEach
    void reset() {
        Game.reset();
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("tacz", path);
    }

    @Test
    void fullLightIsForcedOnlyForAGunWhoseOnlyModeIsSemi() {
        // Only semi_pistol, whose single mode is SEMI, gets 15. SEMI plus BURST, AUTO only, no
        // modes, or an id absent from the pack all give -1, meaning no forced level.
        assertEquals(15, TaczGunLightResolver.resolveForcedLight(id("semi_pistol")));
        assertEquals(-1, TaczGunLightResolver.resolveForcedLight(id("semi_burst")));
        assertEquals(-1, TaczGunLightResolver.resolveForcedLight(id("auto_only")));
        assertEquals(-1, TaczGunLightResolver.resolveForcedLight(id("no_modes")));
        assertEquals(-1, TaczGunLightResolver.resolveForcedLight(id("not_in_pack")));
        // The stack's item is a plain Object, not a gun item, so even the semi-only id on it gives
        // -1.
        assertEquals(-1, TaczGunLightResolver.resolveForcedLight(new ItemStack(new Object(), id("semi_pistol"))));
    }

    @Test
    void durationScaleTakesPathKeywordsBeforeTheIndexAndSniperBeforeHeavy() {
        // awp_custom is indexed as a rifle with AUTO yet gets 3.0, because its path decides before
        // its index type. dmr_rpg gets 3.0 rather than the 7.0 of rpg, so the sniper check comes
        // before the heavy one.
        assertEquals(3.0, TaczGunLightResolver.resolveDurationScale(id("awp_custom")));
        assertEquals(3.0, TaczGunLightResolver.resolveDurationScale(id("dmr_rpg")));
        assertEquals(3.0, TaczGunLightResolver.resolveDurationScale(id("bolt")));
        assertEquals(7.0, TaczGunLightResolver.resolveDurationScale(id("launcher")));
        // With no known type in the index and no keyword in the path, the scale falls back to 1.0.
        assertEquals(1.0, TaczGunLightResolver.resolveDurationScale(id("no_modes")));
        assertEquals(1.0, TaczGunLightResolver.resolveDurationScale(id("not_in_pack")));
    }

    @Test
    void trailLevelFollowsTheIndexTypeInOrderThenThePath() {
        // The default is set to 1 so the null case below shows that the configured default is
        // used.
        LightCoreClientConfig.TRAIL_LIGHT_DEFAULT.set(1);
        // The index type sniper_rifle yields 5, while bolt's plain sniper type yields 8, so the
        // order of the type checks decides what a compound type gets.
        assertEquals(5, TaczGunLightResolver.resolveTrailLightLevel(id("long_gun")));
        assertEquals(3, TaczGunLightResolver.resolveTrailLightLevel(id("sub")));
        assertEquals(15, TaczGunLightResolver.resolveTrailLightLevel(id("big")));
        assertEquals(8, TaczGunLightResolver.resolveTrailLightLevel(id("bolt")));
        // m249, smg_mg and mystery are not in the pack, so their level comes from the path alone.
        // An unmatched path still gets 5; only a null id falls to the configured default of 1.
        assertEquals(6, TaczGunLightResolver.resolveTrailLightLevel(id("m249")));
        assertEquals(3, TaczGunLightResolver.resolveTrailLightLevel(id("smg_mg")));
        assertEquals(5, TaczGunLightResolver.resolveTrailLightLevel(id("mystery")));
        assertEquals(1, TaczGunLightResolver.resolveTrailLightLevel(null));
    }

    @Test
    void gunIdIsTrimmedAndBadOrBlankIdsGiveNull() {
        // Spaces around the id are trimmed. Uppercase letters make the id invalid, so it parses to
        // null, as does a blank string.
        assertEquals(id("ak47"), TaczGunLightResolver.parseGunId("  tacz:ak47 "));
        assertNull(TaczGunLightResolver.parseGunId("Tacz:AK47"));
        assertNull(TaczGunLightResolver.parseGunId(" "));
    }
}
