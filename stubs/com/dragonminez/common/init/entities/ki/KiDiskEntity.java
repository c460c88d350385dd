// Stand-in for DMZ's KiDiskEntity: a ki disk, one of the ki projectiles.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class KiDiskEntity extends AbstractKiProjectile {

    public KiDiskEntity(Level level, LivingEntity owner) {
        super(level, owner, KiType.DISK, 0.0F);
    }
}
