// Stand-in for DMZ's KnockbackHelper: sets a living entity's motion as a knockback that reaches the clients.
package com.dragonminez.server.events.players.combat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class KnockbackHelper {

    private KnockbackHelper() {
    }

    /** The entity's motion becomes the velocity, marked (hurtMarked) to be sent to the clients. */
    public static void apply(LivingEntity entity, Vec3 velocity) {
        entity.m_20256_(velocity);
        entity.f_19864_ = true;
    }
}
