// Stand-in for DMZ's AbstractKiProjectile: a ki attack in flight (owner, ki type, damage, armor penetration) that can
// meet another in a clash; fired, it lasts its hold ticks. A beam (clashBeamLength above 0) reaches from its position
// along its clash pitch and yaw.
package com.dragonminez.common.init.entities.ki;

import com.dragonminez.common.combat.clash.BeamClashManager;

import java.util.UUID;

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
    private float kiDamage;
    private int armorPenetration;
    private boolean blockDestructionEnabled = true;
    protected float clashBeamLength;
    protected float clashPitch;
    protected float clashYaw;
    /** Ticks left before a fired projectile is gone; -1 while it is not fired. */
    protected int holdTicksLeft = -1;

    public AbstractKiProjectile(Level level, LivingEntity owner, KiType kiType, float kiDamage) {
        super(level);
        this.owner = owner;
        this.kiType = kiType;
        this.kiDamage = kiDamage;
        if (owner != null) {
            m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
            this.clashPitch = owner.m_146909_();
            this.clashYaw = owner.m_146908_();
        }
    }

    public UUID getOwnerUUID() {
        return owner != null ? owner.m_20148_() : null;
    }

    public void setKiDamage(float kiDamage) {
        this.kiDamage = kiDamage;
    }

    public void setArmorPenetration(int armorPenetration) {
        this.armorPenetration = armorPenetration;
    }

    public void setBlockDestructionEnabled(boolean blockDestructionEnabled) {
        this.blockDestructionEnabled = blockDestructionEnabled;
    }

    /** How far a beam reaches from the projectile's position; 0 for a projectile that is not a beam. */
    public float getClashBeamLength() {
        return clashBeamLength;
    }

    public float getClashPitch() {
        return clashPitch;
    }

    public float getClashYaw() {
        return clashYaw;
    }

    /** Fires the projectile and keeps it for that many ticks. */
    public void fireHability(int holdTicks) {
        this.holdTicksLeft = holdTicks;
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

    /** tick: flies on (a fired one is gone once its hold runs out), then on the server looks for another ki attack to clash with. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (holdTicksLeft > 0 && --holdTicksLeft == 0) {
            m_146870_();
            return;
        }
        if (!m_9236_().f_46443_) {
            BeamClashManager.tryStartClash(this);
        }
    }
}
