// Stand-in for DMZ's SecondaryStatEffects: only what this mod calls.
package com.dragonminez.common.stats.character;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed buffs and debuffs on a player's stats: each adds its factor (negative for a debuff) to the stat's total
 * multiplier while it lasts, counting down one a tick (TickHandler).
 */
public class SecondaryStatEffects {

    private static final class Effect {
        final String stat;
        final double factor;
        int ticksLeft;

        Effect(String stat, double factor, int ticksLeft) {
            this.stat = stat;
            this.factor = factor;
            this.ticksLeft = ticksLeft;
        }
    }

    private final List<Effect> effects = new ArrayList<>();

    public SecondaryStatEffects() {
    }

    /** Puts the effect on the stat ("STR", "DEF", ...) for that many ticks, in place of one already on it. */
    public void apply(String stat, double factor, int durationTicks) {
        this.effects.removeIf(effect -> effect.stat.equals(stat));
        this.effects.add(new Effect(stat, factor, durationTicks));
    }

    /** The factor the effects add to the stat's multiplier now; 0 without one. */
    public double getFactor(String stat) {
        return this.effects.stream().filter(effect -> effect.stat.equals(stat)).mapToDouble(effect -> effect.factor).sum();
    }

    /** One tick off every effect; those run out are gone. */
    public void tick() {
        this.effects.forEach(effect -> effect.ticksLeft--);
        this.effects.removeIf(effect -> effect.ticksLeft <= 0);
    }
}
