/*
 * Exposes a category cooldown tick count through a dalvovo$-prefixed setter and getter.
 */
package com.dalvovo.strike.accessor;

public interface StrikeAttackCategoryCooldownAccessor {
    void dalvovo$setCategoryCooldownTicks(int ticks);

    int dalvovo$getCategoryCooldownTicks();
}
