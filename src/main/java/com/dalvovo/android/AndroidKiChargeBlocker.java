/*
 * Replaces ki charging for android players with a small passive energy gain. Both the feature
 * toggle and the "androidKiCharge" compat key must be on; otherwise charging is left alone.
 */
package com.dalvovo.android;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.events.DMZEvent;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AndroidKiChargeBlocker {

    @SubscribeEvent
    public static void onKiCharge(DMZEvent.KiChargeEvent event) {
        if (!DalvoVoFeatureToggles.androidKiChargeDisabled) return;
        if (!DMZCompatConfig.isEnabled("androidKiCharge")) return;
        Player player = event.getPlayer();
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            if (!data.isAndroidRacialActive()) return;
            // Androids cannot charge ki; they get a scaled passive regen tick instead.
            event.setCanceled(true);
            applyPassiveTick(player, data);
        });
    }

    private static void applyPassiveTick(Player player, StatsData data) {
        // Worked example: a regen of 30 per second with a multiplier of 0.5 gives 15, so 0.75 per
        // tick. That is rounded up to 1, and a player at 99 of 100 energy ends at 100, never past
        // max.
        double passiveRegenPerSecond = data.getEnergyRegenPerSecond(false)
                * DalvoVoConfig.androidPassiveKiRegenMultiplier;
        if (passiveRegenPerSecond <= 0) return;
        double perTick = passiveRegenPerSecond / 20.0;
        if (perTick <= 0) return;
        float current = data.getResources().getCurrentEnergy();
        float max = data.getMaxEnergy();
        float newEnergy = (float) Math.min(max, current + Math.ceil(perTick));
        data.getResources().setCurrentEnergy(newEnergy);
    }
}
