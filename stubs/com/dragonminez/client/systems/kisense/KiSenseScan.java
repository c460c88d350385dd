// Stand-in for DMZ's KiSenseScan: the battle power Ki Sense reads from an entity, capped at the int range.
package com.dragonminez.client.systems.kisense;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class KiSenseScan {

    /** The largest BP shown: Integer.MAX_VALUE as a float. */
    public static final float BP_CAP = 2.1474836E9f;

    private KiSenseScan() {
    }

    /** A player's battle power, a saga boss's own, or else the entity's max health; at most BP_CAP. */
    public static float getEntityBP(LivingEntity entity) {
        float bp;
        if (entity instanceof Player) {
            StatsData data = StatsProvider.get(StatsCapability.INSTANCE, entity).orElse(null);
            bp = data == null ? 0.0F : (float) data.getBattlePowerExact();
        } else if (entity instanceof DBSagasEntity saga) {
            bp = saga.getBattlePower();
        } else {
            bp = entity.m_21233_();
        }
        return Math.min(bp, BP_CAP);
    }
}
