// Stand-in for DMZ's OzaruFistEntity: a giant ki fist that flies where its owner looked, the owner dashing with it; set
// up by a strike, it strikes and stuns the strike's target when it reaches it.
package com.dragonminez.common.init.entities.ki;

import com.dragonminez.common.init.MainEffects;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class OzaruFistEntity extends Entity {

    /** Blocks the fist flies each tick, and how many ticks it flies before it is gone. */
    private static final double SPEED = 1.5;
    private static final int FLIGHT_TICKS = 10;

    private static final double REACH = 2.0;

    private final LivingEntity owner;
    private final Vec3 direction;
    private int ticksFlown;
    private float damage;
    private int stunTicks;
    private UUID stunTargetId;

    /** The fist starts at its owner and flies along the owner's look. */
    public OzaruFistEntity(Level level, LivingEntity owner) {
        super(level);
        this.owner = owner;
        this.direction = owner.m_20154_();
        m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        m_20256_(this.direction.m_82490_(SPEED));
    }

    /** The fist's damage and size, as a strike sets it up. */
    public void setupOzaruFist(LivingEntity owner, float damage, float size) {
        this.damage = damage;
    }

    /** The strike's target, which the fist stuns for that many ticks when it strikes it. */
    public void setStrikeStun(int stunTicks, UUID targetId) {
        this.stunTicks = stunTicks;
        this.stunTargetId = targetId;
    }

    /**
     * tick: flies on; while it flies its owner is launched along with it; on reaching the strike's target it hits it
     * (m_6469_) and stuns it, and is gone; else it is gone after its flight.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity launched = this.owner;
        if (launched != null && launched.m_6084_()) {
            launched.m_20334_(this.direction.f_82479_ * SPEED, this.direction.f_82480_ * SPEED,
                    this.direction.f_82481_ * SPEED);
        }
        Entity found = this.stunTargetId != null ? m_9236_().getEntity(this.stunTargetId) : null;
        if (found instanceof LivingEntity target && target.m_6084_() && target.m_20182_().m_82554_(m_20182_()) <= REACH) {
            target.m_6469_(new DamageSource("dragonminez.strike_attack", this.owner), this.damage);
            if (this.stunTicks > 0) {
                target.m_7292_(new MobEffectInstance(MainEffects.STUN.get(), this.stunTicks, 0, false, false, true));
            }
            m_146870_();
        } else if (++this.ticksFlown >= FLIGHT_TICKS) {
            m_146870_();
        }
    }
}
