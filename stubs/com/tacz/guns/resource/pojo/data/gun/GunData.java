// Stand-in for TACZ's GunData: a gun pack's data for one gun; here its fire modes.
package com.tacz.guns.resource.pojo.data.gun;

import java.util.List;

import com.tacz.guns.api.item.gun.FireMode;

public class GunData {
    private final List<FireMode> fireModeSet;

    public GunData(List<FireMode> fireModeSet) {
        this.fireModeSet = fireModeSet;
    }

    public List<FireMode> getFireModeSet() {
        return fireModeSet;
    }
}
