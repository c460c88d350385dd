// Stand-in for DMZ's TransformationsHelper: only what this mod calls.
package com.dragonminez.common.util;

import com.dragonminez.common.stats.StatsData;

import net.minecraft.server.level.ServerPlayer;

public class TransformationsHelper {

    private TransformationsHelper() {
    }

    /** Leaves every form: no active base form and no stack form. */
    public static void revertToBaseForm(ServerPlayer player, StatsData data) {
        data.getCharacter().clearActiveStackForm(player);
        data.getCharacter().setActiveForm(null, null);
    }
}
