// Stand-in for DMZ's KiWaveEntity: a ki wave, a beam that grows from its owner while it fires and hits what its tip reaches.
package com.dragonminez.common.init.entities.ki;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class KiWaveEntity extends AbstractKiProjectile {

    /** How near the tip a living entity is hit. */
    private static final double HIT_RADIUS = 1.5;

    private final LivingEntity owner;
    private float size = 1.0F;
    private float speed = 1.0F;
    private int color;
    private boolean firing;
    private int maxLife = -1;
    private int life;
    private final Set<LivingEntity> hit = new HashSet<>();

    public KiWaveEntity(Level level, LivingEntity owner) {
        super(level, owner, KiType.WAVE, 0.0F);
        this.owner = owner;
    }

    /** A Kamehameha-style wave of the owner: its damage, size, how far the beam grows a tick, and its color. */
    public void setupKiHame(LivingEntity owner, float damage, float size, float speed, int color) {
        setKiDamage(damage);
        this.size = size;
        this.speed = speed;
        this.color = color;
    }

    public void setFiring(boolean firing) {
        this.firing = firing;
    }

    /** Ticks the wave fires before it is gone. */
    public void setMaxLife(int maxLife) {
        this.maxLife = maxLife;
    }

    @Override
    public void fireHability(int holdTicks) {
        super.fireHability(holdTicks);
        this.firing = true;
    }

    /** The point the beam reaches. */
    public Vec3 tip() {
        return m_20182_().m_82549_(Vec3.m_82498_(clashPitch, clashYaw).m_82490_(clashBeamLength));
    }

    /** tick: while firing the beam grows, and each living entity (not the owner) its tip reaches is hit once. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!firing || m_213877_()) {
            return;
        }
        clashBeamLength += speed;
        if (maxLife >= 0 && ++life >= maxLife) {
            m_146870_();
            return;
        }
        if (getKiDamage() <= 0.0F) {
            return;
        }
        Vec3 tip = tip();
        AABB around = new AABB(tip, tip).m_82400_(HIT_RADIUS + size);
        for (LivingEntity living : m_9236_().m_6443_(LivingEntity.class, around, e -> e != owner && e.m_6084_())) {
            if (hit.add(living)) {
                living.m_6469_(new DamageSource("dragonminez.ki", owner), getKiDamage());
            }
        }
    }
}
