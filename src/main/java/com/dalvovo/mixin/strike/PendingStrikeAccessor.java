/*
 * Gives read access to the technique id and the remaining tick count of the strike handler's
 * nested pending-strike type, through Mixin invokers on methods of the same name.
 */
package com.dalvovo.mixin.strike;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "com.dragonminez.server.events.players.combat.StrikeAttackHandler$PendingStrike",
        remap = false)
public interface PendingStrikeAccessor {

    @Invoker("techniqueId")
    String dalvovo$techniqueId();

    @Invoker("ticksRemaining")
    int dalvovo$ticksRemaining();
}
