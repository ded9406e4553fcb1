// Stand-in for TACZ's TimelessAPI: the gun index by gun id, filled here by the stand-in client's gun pack entries.
package com.tacz.guns.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUN_INDEX = new HashMap<>();

    private TimelessAPI() {
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUN_INDEX.get(gunId));
    }

    public static void putCommonGunIndex(ResourceLocation gunId, CommonGunIndex index) {
        GUN_INDEX.put(gunId, index);
    }
}
