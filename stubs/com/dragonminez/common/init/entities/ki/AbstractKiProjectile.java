// Stand-in for DMZ's AbstractKiProjectile: a ki attack in flight (owner, ki type, damage) that can meet another in a clash.
package com.dragonminez.common.init.entities.ki;

import com.dragonminez.common.combat.clash.BeamClashManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractKiProjectile extends Entity {

    /** The kinds of ki attack. */
    public enum KiType {
        SMALL_BALL, MEDIUM_BALL, GIANT_BALL, WAVE, LASER, BEAM, DISK, EXPLOSION, SHIELD, BARRAGE, AREA
    }

    private final LivingEntity owner;
    private final KiType kiType;
    private final float kiDamage;

    public AbstractKiProjectile(Level level, LivingEntity owner, KiType kiType, float kiDamage) {
        super(level);
        this.owner = owner;
        this.kiType = kiType;
        this.kiDamage = kiDamage;
    }

    /** getOwner */
    public LivingEntity m_19749_() {
        return owner;
    }

    public KiType getKiType() {
        return kiType;
    }

    public float getKiDamage() {
        return kiDamage;
    }

    /** tick: flies on, then on the server looks for another ki attack to clash with. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            BeamClashManager.tryStartClash(this);
        }
    }
}
