/*
 * Grants the legendary_power advancement to players whose exact battle power reaches 8000. The
 * check runs on a server tick timer and only while the custom battle power formula toggle is on.
 * Each player is checked on every pass until the advancement data has been found and their power
 * met the threshold. After that the player's UUID is recorded and they are skipped.
 */
package com.dalvovo.advancement;

import com.dalvovo.DalvoVoExperience;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LegendaryPowerAdvancementHandler {

    private static final ResourceLocation ADVANCEMENT_ID =
            new ResourceLocation("dalvovo", "legendary_power");

    private static final String CRITERION = "reached_bp_8000";
    private static final double BP_THRESHOLD = 8000.0;
    private static final int CHECK_INTERVAL_TICKS = 20;

    private static int tickCounter = 0;
    /**
     * Held only in memory, so after a restart each player is checked once more; the progress check
     * below guards against a second grant.
     */
    private static final Set<UUID> alreadyAwarded =
            Collections.synchronizedSet(new HashSet<>());

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        // The counter advances on every END tick even while the toggle is off. With an interval of
        // 20, checks run when the counter hits 20, 40, 60 and so on.
        if (tickCounter % CHECK_INTERVAL_TICKS != 0) return;
        if (!DalvoVoFeatureToggles.enableCustomBattlePowerFormula) return;

        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer()
                .m_6846_().m_11314_()) {
            if (alreadyAwarded.contains(player.m_20148_())) continue;
            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
                if (data.getBattlePowerExact() < BP_THRESHOLD) return;

                Advancement advancement = ServerLifecycleHooks.getCurrentServer()
                        .m_129889_().m_136041_(ADVANCEMENT_ID);
                // When the advancement is missing, the player is not recorded, so the lookup and
                // the warning repeat on every pass for every qualifying player.
                if (advancement == null) {
                    DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Advancement {} not found - is legendary_power.json actually present under data/dalvovo/advancements/?", ADVANCEMENT_ID);
                    return;
                }
                AdvancementProgress progress = player.m_8960_()
                        .m_135996_(advancement);
                if (!progress.m_8193_()) {
                    player.m_8960_().m_135988_(advancement, CRITERION);
                    DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Awarded legendary_power to {} (battlePower={})", player.m_7755_().getString(), data.getBattlePowerExact());
                }
                // The UUID is recorded whether or not the criterion was granted just now, which
                // stops later passes from reading the stats again.
                alreadyAwarded.add(player.m_20148_());
            });
        }
    }
}
