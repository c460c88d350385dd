/*
 * Exposes the values of the strike handler's nested active-strike type to this mod. Casting an
 * instance to this interface lets callers read its player, target, technique, timing and damage
 * values through Mixin-generated invokers. Each invoker calls the target method of the same name.
 */
package com.dalvovo.mixin.strike;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "com.dragonminez.server.events.players.combat.StrikeAttackHandler$ActiveStrike",
        remap = false)
public interface ActiveStrikeAccessor {

    @Invoker("playerId")
    UUID dalvovo$playerId();

    @Invoker("targetId")
    UUID dalvovo$targetId();

    @Invoker("techniqueId")
    String dalvovo$techniqueId();

    @Invoker("ticksElapsed")
    int dalvovo$ticksElapsed();

    @Invoker("durationTicks")
    int dalvovo$durationTicks();

    @Invoker("totalDamage")
    double dalvovo$totalDamage();

    @Invoker("perHitDamage")
    double dalvovo$perHitDamage();

    @Invoker("finalDamage")
    double dalvovo$finalDamage();

    @Invoker("hitIntervalTicks")
    int dalvovo$hitIntervalTicks();

    @Invoker("cooldownTicks")
    int dalvovo$cooldownTicks();
}
