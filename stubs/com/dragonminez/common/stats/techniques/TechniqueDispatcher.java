// Stand-in for DMZ's TechniqueDispatcher: only what this mod calls.
package com.dragonminez.common.stats.techniques;

import com.dragonminez.common.init.entities.ki.KiWaveEntity;
import com.dragonminez.common.stats.StatsData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Fires a player's techniques. */
public final class TechniqueDispatcher {

    /** Blocks a fired wave's beam grows each tick. */
    private static final float WAVE_SPEED = 1.5F;

    private TechniqueDispatcher() {
    }

    /**
     * Fires the ki attack from the player along its look, at the charge given (0 to 1): a WAVE is a beam that grows
     * from the player, hitting for the player's strike damage times the charge. Returns whether it fired (not
     * without a ki type).
     */
    public static boolean executeKiAttack(ServerPlayer player, Level level, KiAttackData kiAttack, StatsData stats,
                                          float charge) {
        if (kiAttack.getKiType() != KiAttackData.KiType.WAVE) {
            return false;
        }
        KiWaveEntity wave = new KiWaveEntity(level, player);
        wave.setupKiHame(player, (float) (stats.getStrikeDamageNoForms() * charge), 1.0F, WAVE_SPEED, 0);
        wave.setFiring(true);
        level.m_7967_(wave);
        return true;
    }
}
