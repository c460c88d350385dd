package com.dalvovo.strike.registry;

/**
 * Only relevant for {@link StrikeCategory#COMBO}. A created ki move can be
 * slotted at the start of the combo (propeller - WAVE-type only) or at the
 * end (finisher - any ki move type, in place of a snippet finisher).
 */
public enum ComboKiMoveRole {
    /**
     * This is the default. No ki move is slotted, and getLegalKiMoves returns nothing for it.
     */
    NONE,
    /** WAVE-type ki move fired at the start of the sequence; combo proceeds as normal afterwards. */
    PROPELLER,
    /** Any created ki move type; combo finishes after the final snippet instead of a snippet finisher. */
    FINISHER
}
