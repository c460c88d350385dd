// Stand-in for DMZ's NPCActionC2S: only the weight a master gives, capped at 100000.
package com.dragonminez.common.network.C2S;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

public final class NPCActionC2S {

    private static final Map<UUID, Integer> GIVEN_WEIGHT = new ConcurrentHashMap<>();

    private NPCActionC2S() {
    }

    /** Gives the player a weight item of the asked weight, capped at 100000; the host keeps the weight given. */
    public static void giveWeight(ServerPlayer player, int weight, String master, Item item) {
        int given = Math.min(weight, 100000);
        GIVEN_WEIGHT.put(player.m_20148_(), given);
    }

    /** The weight last given to the player, 0 if none. */
    public static int givenWeight(UUID player) {
        return GIVEN_WEIGHT.getOrDefault(player, 0);
    }
}
