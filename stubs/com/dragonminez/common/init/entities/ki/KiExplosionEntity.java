// Stand-in for DMZ's KiExplosionEntity: a ki explosion, one of the ki projectiles.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class KiExplosionEntity extends AbstractKiProjectile {

    public KiExplosionEntity(Level level, LivingEntity owner) {
        super(level, owner, KiType.EXPLOSION, 0.0F);
    }
}
