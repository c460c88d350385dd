package com.dalvovo.strike.registry;

import com.dalvovo.network.NetworkHandler;
import com.dalvovo.strike.creator.StrikeUnlockCapability;
import com.dalvovo.strike.creator.StrikeUnlockData;
import com.dalvovo.strike.network.StrikeUnlockSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Decides which strike origins a player may use: level-gated combos plus origins the player has
 * already used.
 */
public final class StrikeUnlockTracker {

    /** Levels required before a combo becomes available. */
    private static final Map<String, Integer> COMBO_LEVEL_THRESHOLDS = Map.of(
        "combo1", 1,
        "combo2", 100,
        "combo3", 250
    );

    private StrikeUnlockTracker() {}

    /**
     * Returns true if this origin is a base combo gated by level.
     */
    public static boolean isLevelGated(String originTechniqueId) {
        // Only combo1, combo2 and combo3 are level-gated. Every other origin unlocks only through
        // markUsed.
        return COMBO_LEVEL_THRESHOLDS.containsKey(originTechniqueId);
    }

    /**
     * Returns the set of origin technique IDs currently unlocked for this player.
     * Includes level-gated combos (when the player meets the level) plus any origins
     * the player has previously used.
     */
    public static Set<String> getUnlockedOrigins(Player player) {
        Set<String> unlocked = new HashSet<>();
        // Without the stats capability the level counts as 0, so even combo1, which needs level 1,
        // stays locked.
        int level = player.getCapability(StatsCapability.INSTANCE)
            .map(StatsData::getLevel).orElse(0);
        for (var entry : COMBO_LEVEL_THRESHOLDS.entrySet()) {
            if (level >= entry.getValue()) unlocked.add(entry.getKey());
        }
        StrikeUnlockCapability.get(player).ifPresent((StrikeUnlockData data) ->
            unlocked.addAll(data.getUsedOrigins())
        );
        return unlocked;
    }

    /**
     * Marks an origin as used, unlocking it for this player.
     * Syncs the updated set to the client if the player is a ServerPlayer.
     */
    public static void markUsed(Player player, String originTechniqueId) {
        StrikeUnlockCapability.get(player).ifPresent((StrikeUnlockData data) -> {
            // Returning early here means a repeated use sends no packet.
            if (data.hasUsed(originTechniqueId)) return;
            data.markUsed(originTechniqueId);
            // On a client-side Player the origin is recorded locally and nothing is sent.
            if (player instanceof ServerPlayer serverPlayer) {
                // The packet carries the full used set, not just the new origin.
                NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new StrikeUnlockSyncS2C(data.getUsedOrigins())
                );
            }
        });
    }
}
