// Stand-in for DMZ's OzaruFistEntity: a giant ki fist that flies where its owner looked, the owner dashing with it.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class OzaruFistEntity extends Entity {

    /** Blocks the fist flies each tick, and how many ticks it flies before it is gone. */
    private static final double SPEED = 1.5;
    private static final int FLIGHT_TICKS = 10;

    private final LivingEntity owner;
    private final Vec3 direction;
    private int ticksFlown;

    /** The fist starts at its owner and flies along the owner's look. */
    public OzaruFistEntity(Level level, LivingEntity owner) {
        super(level);
        this.owner = owner;
        this.direction = owner.m_20154_();
        m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        m_20256_(this.direction.m_82490_(SPEED));
    }

    /** tick: flies on; while it flies its owner is launched along with it, then it is gone. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity launched = this.owner;
        if (launched != null && launched.m_6084_()) {
            launched.m_20334_(this.direction.f_82479_ * SPEED, this.direction.f_82480_ * SPEED,
                    this.direction.f_82481_ * SPEED);
        }
        if (++this.ticksFlown >= FLIGHT_TICKS) {
            m_146870_();
        }
    }
}
