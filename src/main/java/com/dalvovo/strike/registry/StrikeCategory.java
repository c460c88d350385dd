/*
 * Fixed table of the creation-screen categories. Each holds damage percentages, a hit cap, a
 * dragon/monkey flag and stun ticks, all read through plain getters.
 */
package com.dalvovo.strike.registry;

/** The attack categories the player chooses on the creation screen. */
public enum StrikeCategory {
    /**
     * Columns follow the constructor order. COMBO's 5 hits leave room for 4 snippets once a ki
     * finisher takes the last slot.
     */
    METEOR(          80,  180, 8, false,  0),
    DRAGON_MONKEY(  150,  200, 3, true,   0),
    COMBO(          120,  200, 5, false,  0),
    ONE_HIT(        150,  180, 1, false, 20),
    FAST_ONE_HIT(    80,  120, 1, false, 30);

    private final int     baseDamagePercent;
    private final int     maxDamagePercent;
    private final int     maxHits;
    /**
     * Only DRAGON_MONKEY sets it, and a sequence's last finisher must carry the same dragon/monkey
     * flag.
     */
    private final boolean dragonMonkeyOnly;
    /** Stun ticks of the one-hit categories; 0 for all sequence categories */
    private final int     stunTicks;

    StrikeCategory(int baseDamagePercent, int maxDamagePercent, int maxHits, boolean dragonMonkeyOnly, int stunTicks) {
        this.baseDamagePercent = baseDamagePercent;
        this.maxDamagePercent  = maxDamagePercent;
        this.maxHits           = maxHits;
        this.dragonMonkeyOnly  = dragonMonkeyOnly;
        this.stunTicks         = stunTicks;
    }

    public int     getBaseDamagePercent()   { return baseDamagePercent; }
    public int     getMaxDamagePercent()    { return maxDamagePercent; }
    public int     getMaxHits()             { return maxHits; }
    public boolean isDragonMonkeyOnly()     { return dragonMonkeyOnly; }
    public int     getStunTicks()           { return stunTicks; }
}
