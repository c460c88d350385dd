// Stand-in for DMZ's KiBlastEntity: a ki blast, a ball of ki, one of the ki projectiles.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class KiBlastEntity extends AbstractKiProjectile {

    public KiBlastEntity(Level level, LivingEntity owner) {
        super(level, owner, KiType.SMALL_BALL, 0.0F);
    }
}
