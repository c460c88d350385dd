/*
 * Exposes the strike handler's static ACTIVE map as a raw Map, so callers must cast its keys and
 * values themselves.
 */
package com.dalvovo.mixin.strike;

import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = StrikeAttackHandler.class, remap = false)
public interface StrikeActiveMapAccessor {

    @Accessor("ACTIVE")
    @SuppressWarnings("rawtypes")
    static Map dalvovo$getActiveMap() {
        throw new AssertionError("Mixin did not apply - StrikeActiveMapAccessor");
    }
}
