// Stand-in for DMZ's TransformationsHelper: only what this mod calls.
package com.dragonminez.common.util;

import com.dragonminez.common.events.DMZEvent;
import com.dragonminez.common.stats.StatsData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;

public class TransformationsHelper {

    private TransformationsHelper() {
    }

    /** Leaves every form: no active base form and no stack form; posts the form change. */
    public static void revertToBaseForm(ServerPlayer player, StatsData data) {
        data.getCharacter().clearActiveStackForm(player);
        data.getCharacter().setActiveForm(null, null);
        MinecraftForge.EVENT_BUS.post(new DMZEvent.FormChangeEvent(player));
    }
}
