/*
 * Lets code read and overwrite the saga entity's global action cooldown directly, through a
 * generated getter and setter that both target the same int field.
 */
package com.dalvovo.mixin.strike;

import com.dragonminez.common.init.entities.sagas.DBSagasEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = DBSagasEntity.class, remap = false)
public interface SagaGlobalCooldownAccessor {
    @Accessor("globalActionCooldown")
    void dalvovo$setGlobalActionCooldown(int value);

    @Accessor("globalActionCooldown")
    int dalvovo$getGlobalActionCooldown();
}
