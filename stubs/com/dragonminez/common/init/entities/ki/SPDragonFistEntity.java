// Stand-in for DMZ's SPDragonFistEntity: the Dragon Fist, a ki dragon that flies where its owner looked and strikes
// the strike's target when it reaches it.
package com.dragonminez.common.init.entities.ki;

import com.dragonminez.common.init.MainEffects;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SPDragonFistEntity extends Entity {

    /** Blocks the fist flies each tick, how many ticks it flies, and how near the target it strikes. */
    private static final double SPEED = 1.5;
    private static final int FLIGHT_TICKS = 20;
    private static final double REACH = 2.0;

    private final LivingEntity owner;
    private float damage;
    private float size = 1.0F;
    private int stunTicks;
    private UUID stunTargetId;
    private int ticksFlown;

    /** The fist starts at its owner. */
    public SPDragonFistEntity(Level level, LivingEntity owner) {
        super(level);
        this.owner = owner;
        m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    /** Aims the fist along the owner's look, with its damage and size. */
    public void setupDragonFist(LivingEntity owner, float damage, float size) {
        this.damage = damage;
        this.size = size;
        m_20256_(owner.m_20154_().m_82490_(SPEED));
    }

    /** The strike's target, which the fist stuns for that many ticks when it strikes it. */
    public void setStrikeStun(int stunTicks, UUID targetId) {
        this.stunTicks = stunTicks;
        this.stunTargetId = targetId;
    }

    /** tick: flies on; on reaching the strike's target it hits it (m_6469_) and stuns it, and is gone. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity found = stunTargetId != null ? m_9236_().getEntity(stunTargetId) : null;
        if (found instanceof LivingEntity target && target.m_6084_() && target.m_20182_().m_82554_(m_20182_()) <= REACH + size) {
            target.m_6469_(new DamageSource("dragonminez.strike_attack", owner), damage);
            if (stunTicks > 0) {
                target.m_7292_(new MobEffectInstance(MainEffects.STUN.get(), stunTicks, 0, false, false, true));
            }
            m_146870_();
        } else if (++ticksFlown >= FLIGHT_TICKS) {
            m_146870_();
        }
    }
}
