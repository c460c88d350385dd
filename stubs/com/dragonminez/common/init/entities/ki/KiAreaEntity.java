// Stand-in for DMZ's KiAreaEntity: a ki area attack, one of the ki projectiles.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class KiAreaEntity extends AbstractKiProjectile {

    public KiAreaEntity(Level level, LivingEntity owner) {
        super(level, owner, KiType.AREA, 0.0F);
    }
}
