// Stand-in for DMZ's KiBarrierEntity: a ki barrier, one of the ki projectiles.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class KiBarrierEntity extends AbstractKiProjectile {

    public KiBarrierEntity(Level level, LivingEntity owner) {
        super(level, owner, KiType.SHIELD, 0.0F);
    }
}
