// Stand-in for DMZ's KiLaserEntity: a ki laser, one of the ki projectiles.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class KiLaserEntity extends AbstractKiProjectile {

    public KiLaserEntity(Level level, LivingEntity owner) {
        super(level, owner, KiType.LASER, 0.0F);
    }
}
