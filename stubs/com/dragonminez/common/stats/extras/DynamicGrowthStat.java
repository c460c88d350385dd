// Stand-in for DMZ's DynamicGrowthStat: the stats that grow by use in a fight, each with its key.
package com.dragonminez.common.stats.extras;

import com.dragonminez.common.stats.character.Stats;

public enum DynamicGrowthStat {

    /** Strength, grown by the damage a player deals. */
    STR("STR"),
    /** Resistance, grown by the damage a player blocks. */
    DEF("DEF");

    private final String key;

    DynamicGrowthStat(String key) {
        this.key = key;
    }

    public String key() {
        return this.key;
    }

    /** Adds points to this stat. */
    public void grow(Stats stats, int points) {
        switch (this) {
            case STR -> stats.setStrength(stats.getStrength() + points);
            case DEF -> stats.setResistance(stats.getResistance() + points);
        }
    }
}
