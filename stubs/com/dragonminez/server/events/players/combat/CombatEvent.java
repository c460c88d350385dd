// Stand-in for DMZ's CombatEvent: its two damage handlers, without their behaviour yet. The synthetic lambdas the
// combat mixins target (lambda$onLivingHurt$4 with the block stamina cost and poise damage locals, and
// lambda$overrideVanillaArmorReduction$8 with the Ki Protection Math.ceil) come with that behaviour.
package com.dragonminez.server.events.players.combat;

import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class CombatEvent {

    /** Blocking, parrying and poise for a player that is hurt. */
    public static void onLivingHurt(LivingHurtEvent event) {
    }

    /** DMZ's own armor and Ki Protection reduction in place of vanilla's. */
    public static void overrideVanillaArmorReduction(LivingDamageEvent event) {
    }
}
