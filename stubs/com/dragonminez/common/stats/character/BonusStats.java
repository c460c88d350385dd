// Stand-in for DMZ's BonusStats: bonuses from gear and effects on top of the trained stats.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per stat ("STR", "DEF", "STM", ...), the bonuses of each source: a multiplying bonus adds that fraction of the
 * stat's points (0.25 adds a quarter), a flat bonus adds a fixed amount.
 */
public class BonusStats {

    private final Map<String, Map<String, Bonus>> bonuses = new HashMap<>();

    public BonusStats() {
    }

    /** Sets the bonus one source gives a stat (a second call from the same source replaces the first). */
    public void addBonus(String stat, String source, double amount, boolean multiplicative) {
        this.bonuses.computeIfAbsent(stat, s -> new LinkedHashMap<>()).put(source, new Bonus(amount, multiplicative));
    }

    /**
     * What the stat's bonuses of one kind add to its points: the multiplying ones the sum of their fractions of
     * baseValue, the flat ones the sum of their amounts.
     */
    public double calculateBonus(String stat, int baseValue, boolean multiplicative) {
        double total = 0.0;
        for (Bonus bonus : this.bonuses.getOrDefault(stat, Map.of()).values()) {
            if (bonus.multiplicative() == multiplicative) {
                total += multiplicative ? baseValue * bonus.amount() : bonus.amount();
            }
        }
        return total;
    }

    private record Bonus(double amount, boolean multiplicative) {
    }
}
