// Stand-in for DMZ's PredefinedTechniques: only what this mod calls.
package com.dragonminez.common.stats.techniques;

import java.util.LinkedHashMap;
import java.util.Map;

/** DMZ's own strike techniques, by id (those this mod looks up: the Dragon Fist and the Oozaru Fist). */
public final class PredefinedTechniques {

    public static final Map<String, StrikeAttackData> STRIKE_REGISTRY = new LinkedHashMap<>();

    static {
        strike("dragon_fist", 40);
        strike("oozaru_fist", 60);
    }

    private PredefinedTechniques() {
    }

    private static void strike(String id, int durationTicks) {
        StrikeAttackData data = new StrikeAttackData();
        data.setId(id);
        data.setDurationTicks(durationTicks);
        STRIKE_REGISTRY.put(id, data);
    }
}
