/*
 * Intercepts every call to Entity.m_20334_ with three doubles inside the fist entity's m_8119_
 * method. Living owners get that motion through the combat knockback helper instead of the direct
 * call. Any other owner keeps the direct call with the same x, y and z.
 */
package com.dalvovo.mixin.strike;

import com.dragonminez.common.init.entities.ki.OzaruFistEntity;
import com.dragonminez.server.events.players.combat.KnockbackHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = OzaruFistEntity.class, remap = false)
public abstract class OzaruFistFlightDashMixin {
    @Redirect(
            method = "m_8119_()V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;m_20334_(DDD)V"
            ),
            remap = false
    )
    private void dalvovo$routeOzaruFistLaunchThroughKnockbackHelper(Entity owner, double x, double y, double z) {
        if (owner instanceof LivingEntity livingOwner) {
            KnockbackHelper.apply(livingOwner, new Vec3(x, y, z));
        } else {
            owner.m_20334_(x, y, z);
        }
    }
}
