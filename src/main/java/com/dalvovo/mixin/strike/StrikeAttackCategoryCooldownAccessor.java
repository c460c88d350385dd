/*
 * Declares a setter and a getter for a per-attack category cooldown, measured in ticks.
 */
package com.dalvovo.mixin.strike;

public interface StrikeAttackCategoryCooldownAccessor {
    void dalvovo$setCategoryCooldownTicks(int ticks);
    int dalvovo$getCategoryCooldownTicks();
}
