/*
 * Cancels the strike handler's two teleport-to-front steps at their start when the strike clash
 * toggle is on and the attacking player is already within range of the target. With the toggle
 * off, both injections return without touching the callback, so the handler's own teleport runs
 * unchanged.
 */
package com.dalvovo.mixin.strike;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.entity.PartEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the strike teleport in front of the target (or target part) when strike clashes
 * are enabled and the player is already close to the target (&le; 2 blocks).
 */
@Mixin(value = StrikeAttackHandler.class, remap = false)
public abstract class StrikeSkipCloseTeleportMixin {

    /**
     * Compared with <=, so a player exactly 2.0 away also skips the teleport, while 2.01 still
     * teleports.
     */
    private static final double ALREADY_CLOSE_RANGE = 2.0;

    @Inject(method = "teleportToTargetFront(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/entity/LivingEntity;Z)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void dalvovo$skipCloseTeleportToTargetFront(
            ServerPlayer player, LivingEntity target, boolean faceTarget, CallbackInfo ci) {
        if (!DalvoVoFeatureToggles.strikeClashEnabled) {
            return;
        }
        // Cancelling at HEAD means none of the teleport method's body runs, including any facing
        // change requested by faceTarget.
        if (player.m_20270_(target) <= ALREADY_CLOSE_RANGE) {
            ci.cancel();
        }
    }

    @Inject(method = "teleportToPartFront(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraftforge/entity/PartEntity;Lnet/minecraft/world/entity/LivingEntity;Z)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void dalvovo$skipCloseTeleportToPartFront(
            ServerPlayer player, PartEntity<?> part, LivingEntity parent,
            boolean faceTarget, CallbackInfo ci) {
        if (!DalvoVoFeatureToggles.strikeClashEnabled) {
            return;
        }
        // For a multipart target, the range is measured to the parent entity rather than to the
        // part being teleported to.
        if (player.m_20270_(parent) <= ALREADY_CLOSE_RANGE) {
            ci.cancel();
        }
    }
}
