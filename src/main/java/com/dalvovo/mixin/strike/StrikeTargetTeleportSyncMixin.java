/*
 * Replaces the first two m_6034_ calls on the target inside the strike handler's active-processing
 * method with one shared repositioning routine. Both redirects pass the same coordinates the
 * handler computed and differ only in which call site they catch. Player targets are moved through
 * their network connection so their client sees the new position, while other entities are moved
 * directly.
 */
package com.dalvovo.mixin.strike;

import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirects the target repositioning done while a strike is active: player targets are
 * teleported through their connection (keeping their current rotation) so the client
 * is kept in sync; other targets are moved directly.
 */
@Mixin(value = StrikeAttackHandler.class, remap = false)
public abstract class StrikeTargetTeleportSyncMixin {

    /**
     * Ordinal 0 is the first m_6034_ call on a LivingEntity in processActiveInternal and ordinal 1
     * the second, so reordering those calls in the handler swaps which redirect catches each.
     */
    @Redirect(method = "processActiveInternal(Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_6034_(DDD)V", ordinal = 0),
            remap = false)
    private static void dalvovo$syncMeteorTargetReposition(
            LivingEntity target, double x, double y, double z) {
        dalvovo$repositionTarget(target, x, y, z);
    }

    @Redirect(method = "processActiveInternal(Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_6034_(DDD)V", ordinal = 1),
            remap = false)
    private static void dalvovo$syncDeadlyDanceTargetReposition(
            LivingEntity target, double x, double y, double z) {
        dalvovo$repositionTarget(target, x, y, z);
    }

    /**
     * The player branch passes the player's own m_146908_ and m_146909_ values back in, so only
     * the position changes. Non-players get m_20248_ with the same coordinates.
     */
    private static void dalvovo$repositionTarget(LivingEntity target, double x, double y, double z) {
        if (target instanceof ServerPlayer sp) {
            sp.f_8906_.m_9774_(x, y, z, sp.m_146908_(), sp.m_146909_());
        } else {
            target.m_20248_(x, y, z);
        }
    }
}
