/*
 * Derives gun-specific light values on the client from a TACZ gun id: a forced light level for
 * guns whose only fire mode is SEMI, a muzzle-flash duration scale, and a bullet-trail light
 * level. Each value is chosen by matching lowercase keywords against the id's m_135815_ value or
 * the type from TACZ's common gun index, and the numbers come from LightCoreClientConfig on every
 * call. ItemStack overloads get the gun id through IGun and give the neutral value for stacks that
 * are not guns. All methods are static and share no state.
 */
package org.solrovex.gd656lightcore.gd656lightcore.client.tacz;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.solrovex.gd656lightcore.gd656lightcore.client.config.LightCoreClientConfig;

/**
 * 枪械光相关推断：单发强光、射击时长倍率、TACZ GunId 解析、拖尾等级。
 */
public final class TaczGunLightResolver {
    private TaczGunLightResolver() {
    }

    /**
     * Returns -1 for a stack IGun does not treat as a gun; otherwise it hands on the stack's gun
     * id.
     */
    public static int resolveForcedLight(ItemStack gunStack) {
        IGun iGun = IGun.getIGunOrNull(gunStack);
        if (iGun == null) {
            return -1;
        }
        return resolveForcedLight(iGun.getGunId(gunStack));
    }

    /**
     * Gives level 15 only for guns whose index lists exactly one fire mode, SEMI; every other
     * case, a null or unindexed id included, gives -1.
     */
    public static int resolveForcedLight(ResourceLocation gunId) {
        if (isSingleShotGun(gunId)) {
            return 15;
        }
        return -1;
    }

    public static double resolveDurationScale(ItemStack gunStack) {
        IGun iGun = IGun.getIGunOrNull(gunStack);
        if (iGun == null) {
            return 1.0;
        }
        return resolveDurationScale(iGun.getGunId(gunStack));
    }

    public static double resolveDurationScale(ResourceLocation gunId) {
        if (gunId == null) {
            return 1.0;
        }
        String path = gunId.m_135815_().toLowerCase(Locale.ROOT);
        // Path keywords are tested before the gun index, and sniper before heavy, so a path like
        // m107_sniper takes the sniper scale, while a plain m107 path takes the heavy one without
        // asking TimelessAPI.
        boolean sniperByPath = path.contains("sniper") || path.contains("dmr") || path.contains("m95") || path.contains("awp");
        boolean heavyByPath = path.contains("heavy") || path.contains("rpg") || path.contains("rocket") || path.contains("m107");
        if (sniperByPath) {
            return LightCoreClientConfig.SNIPER_MUZZLE_DURATION_SCALE.get();
        }
        if (heavyByPath) {
            return LightCoreClientConfig.HEAVY_MUZZLE_DURATION_SCALE.get();
        }

        // With no path match the index type decides; an unindexed gun, or a type that is null or
        // matches neither group, gets 1.0.
        return TimelessAPI.getCommonGunIndex(gunId)
                .map(index -> {
                    String type = index.getType();
                    if (type == null) {
                        return 1.0;
                    }
                    String normalized = type.toLowerCase(Locale.ROOT);
                    if (normalized.contains("sniper") || normalized.contains("dmr")) {
                        return LightCoreClientConfig.SNIPER_MUZZLE_DURATION_SCALE.get();
                    }
                    if (normalized.contains("heavy") || normalized.contains("rpg")) {
                        return LightCoreClientConfig.HEAVY_MUZZLE_DURATION_SCALE.get();
                    }
                    return 1.0;
                })
                .orElse(1.0);
    }

    /**
     * Trims the text and returns null for null, blank, or any input the ResourceLocation
     * constructor throws on, so callers must handle null.
     */
    public static ResourceLocation parseGunId(String rawGunId) {
        if (rawGunId == null || rawGunId.isBlank()) {
            return null;
        }
        try {
            return new ResourceLocation(rawGunId.trim());
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A gun missing from the index, or one whose index type is null (map then yields an empty
     * Optional), falls back to its m_135815_ keywords; a null id gets the default level.
     */
    public static int resolveTrailLightLevel(ResourceLocation gunId) {
        if (gunId == null) {
            return trailLightDefault();
        }

        Optional<String> typeOptional = TimelessAPI.getCommonGunIndex(gunId).map(index -> index.getType());
        if (typeOptional.isEmpty()) {
            return mapByPathFallback(gunId.m_135815_().toLowerCase(Locale.ROOT));
        }
        return mapByType(typeOptional.get());
    }

    private static boolean isSingleShotGun(ResourceLocation gunId) {
        if (gunId == null) {
            return false;
        }
        // A gun absent from the index, or one with an empty fire-mode list, counts as not
        // single-shot.
        Optional<List<FireMode>> modes = TimelessAPI.getCommonGunIndex(gunId)
                .map(index -> index.getGunData().getFireModeSet());
        if (modes.isEmpty() || modes.get().isEmpty()) {
            return false;
        }
        List<FireMode> fireModes = modes.get();
        // Example: [SEMI] gives true, while [SEMI, AUTO] or [BURST] gives false.
        return fireModes.size() == 1 && fireModes.get(0) == FireMode.SEMI;
    }

    private static int mapByType(String rawType) {
        if (rawType == null) {
            return trailLightDefault();
        }
        // The order of the tests matters because keywords overlap: smg comes before mg since "smg"
        // contains "mg", and a type containing both rifle and sniper gets the rifle level because
        // rifle is tested first.
        String type = rawType.toLowerCase(Locale.ROOT);
        if (type.contains("rifle")) {
            return trailLightRifle();
        }
        if (type.contains("shotgun")) {
            return trailLightShotgun();
        }
        if (type.contains("smg")) {
            return trailLightSmg();
        }
        if (type.contains("heavy") || type.contains("rpg")) {
            return trailLightHeavy();
        }
        if (type.contains("mg") || type.contains("machine_gun") || type.contains("machinegun")) {
            return trailLightMg();
        }
        if (type.contains("pistol")) {
            return trailLightPistol();
        }
        if (type.contains("sniper") || type.contains("dmr")) {
            return trailLightSniper();
        }
        return trailLightDefault();
    }

    /**
     * Unlike the type mapping, this never tests rifle and gives the rifle level when no keyword
     * matches instead of the default; m249 and pkm paths count as machine guns, and smg again
     * precedes mg.
     */
    private static int mapByPathFallback(String path) {
        if (path.contains("shotgun")) {
            return trailLightShotgun();
        }
        if (path.contains("smg")) {
            return trailLightSmg();
        }
        if (path.contains("heavy") || path.contains("rpg") || path.contains("rocket")) {
            return trailLightHeavy();
        }
        if (path.contains("mg") || path.contains("m249") || path.contains("pkm")) {
            return trailLightMg();
        }
        if (path.contains("pistol")) {
            return trailLightPistol();
        }
        if (path.contains("sniper") || path.contains("dmr")) {
            return trailLightSniper();
        }
        return trailLightRifle();
    }

    private static int trailLightRifle() {
        return LightCoreClientConfig.TRAIL_LIGHT_RIFLE.get();
    }

    private static int trailLightShotgun() {
        return LightCoreClientConfig.TRAIL_LIGHT_SHOTGUN.get();
    }

    private static int trailLightSmg() {
        return LightCoreClientConfig.TRAIL_LIGHT_SMG.get();
    }

    private static int trailLightHeavy() {
        return LightCoreClientConfig.TRAIL_LIGHT_HEAVY.get();
    }

    private static int trailLightMg() {
        return LightCoreClientConfig.TRAIL_LIGHT_MG.get();
    }

    private static int trailLightPistol() {
        return LightCoreClientConfig.TRAIL_LIGHT_PISTOL.get();
    }

    private static int trailLightSniper() {
        return LightCoreClientConfig.TRAIL_LIGHT_SNIPER.get();
    }

    private static int trailLightDefault() {
        return LightCoreClientConfig.TRAIL_LIGHT_DEFAULT.get();
    }
}
