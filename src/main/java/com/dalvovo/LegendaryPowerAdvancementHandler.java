/*
 * Awards the legendary_power advancement to online players whose exact battle power reaches 8000,
 * by polling from the server tick rather than reacting to stat changes. A tick counter throttles
 * the scan and the custom-formula flag gates it. A shared set of player IDs skips anyone already
 * handled; nothing here clears that set.
 */
package com.dalvovo;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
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
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Grants the {@code dalvovo:legendary_power} advancement when a player's
 * {@code StatsData#getBattlePowerExact()} reaches {@link #BP_THRESHOLD}
 * (8000) or above. Checked once per second, and only while
 * {@link DalvoVoConfig#enableCustomBattlePowerFormula} is true. Each
 * player is checked until awarded once.
 */
public class LegendaryPowerAdvancementHandler {

    private static final ResourceLocation ADVANCEMENT_ID =
            new ResourceLocation("dalvovo", "legendary_power");
    private static final String CRITERION = "reached_bp_8000";
    private static final double BP_THRESHOLD = 8000.0;

    private static int tickCounter = 0;
    private static final Set<UUID> alreadyAwarded = Collections.synchronizedSet(new HashSet<>());

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in a START and an END phase; keeping only END counts each tick once.
        if (event.phase != TickEvent.Phase.END) return;
        // The counter advances even while the flag below is off. Every 20th tick, such as 20, 40
        // or 60, runs the scan, about once per second at 20 ticks per second.
        if (++tickCounter % 20 != 0) return;
        if (!DalvoVoConfig.enableCustomBattlePowerFormula) return;

        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer()
                .m_6846_().m_11314_()) {
            if (alreadyAwarded.contains(player.m_20148_())) continue;

            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
                // Exactly 8000.0 qualifies; 7999.9 returns, and the player is checked again next
                // scan.
                if (data.getBattlePowerExact() < BP_THRESHOLD) return;

                Advancement advancement = ServerLifecycleHooks.getCurrentServer()
                        .m_129889_().m_136041_(ADVANCEMENT_ID);
                // The player is not marked here, so this warning repeats every scan while the
                // advancement is missing.
                if (advancement == null) {
                    DalvoVoExperience.LOGGER.warn("[DalvoVoExperience] Advancement {} not found - is legendary_power.json actually present under data/dalvovo/advancements/?", ADVANCEMENT_ID);
                    return;
                }

                AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
                if (!progress.m_8193_()) {
                    player.m_8960_().m_135988_(advancement, CRITERION);
                    DalvoVoExperience.LOGGER.info("[DalvoVoExperience] Awarded legendary_power to {} (battlePower={})", player.m_7755_().getString(), data.getBattlePowerExact());
                }
                // Marks the player whether or not anything was awarded, including one who had
                // already completed it, so they are skipped from then on.
                alreadyAwarded.add(player.m_20148_());
            });
        }
    }
}
