// Stand-in for DMZ's DynamicGrowthService: growth XP a player earns in a stat; every 100 XP is one point of it.
package com.dragonminez.server.dynamicgrowth;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.DynamicGrowthStat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class DynamicGrowthService {

    private static final double XP_PER_POINT = 100.0;

    /** Each player's XP toward the next point of each stat (kept while the server runs). */
    private static final Map<UUID, Map<DynamicGrowthStat, Double>> PROGRESS = new ConcurrentHashMap<>();

    private DynamicGrowthService() {
    }

    /**
     * Adds XP to the player's progress in the stat (target: the entity fought); each full 100 XP becomes a point of
     * the stat and the rest is kept. No XP for a zero or negative amount.
     */
    public static void award(ServerPlayer player, StatsData data, DynamicGrowthStat stat, double xpAmount,
                             LivingEntity target) {
        if (xpAmount <= 0.0) {
            return;
        }
        Map<DynamicGrowthStat, Double> progress =
                PROGRESS.computeIfAbsent(player.m_20148_(), id -> new EnumMap<>(DynamicGrowthStat.class));
        double xp = progress.getOrDefault(stat, 0.0) + xpAmount;
        int points = (int) (xp / XP_PER_POINT);
        progress.put(stat, xp - points * XP_PER_POINT);
        if (points > 0) {
            stat.grow(data.getStats(), points);
        }
    }
}
