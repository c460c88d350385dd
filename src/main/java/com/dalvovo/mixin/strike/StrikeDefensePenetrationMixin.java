package com.dalvovo.mixin.strike;

import com.dalvovo.strike.handler.CreatedStrikeRuntimeManager;
import com.dragonminez.common.init.MainDamageTypes;
import com.dragonminez.server.events.players.combat.CombatEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Replaces the second {@code 0.0} constant in {@link CombatEvent#computeDefensePenetration}:
 * for strike-attack damage from a player with a positive active armor penetration
 * (0–100) the value becomes {@code armorPen / 100.0}; otherwise the original constant is kept.
 */
@Mixin(value = CombatEvent.class, remap = false)
public abstract class StrikeDefensePenetrationMixin {

    /**
     * ordinal = 1 selects the second 0.0 literal in the method. If the method's literals change, a
     * different value is replaced.
     */
    @ModifyConstant(
            method = "computeDefensePenetration",
            constant = @Constant(doubleValue = 0.0, ordinal = 1),
            remap = false
    )
    private static double dalvovo$strikeArmorPen(
            double original,
            LivingEntity sourceLiving,
            DamageSource source,
            double passiveDefensePen
    ) {
        if (sourceLiving instanceof ServerPlayer player && MainDamageTypes.isStrikeAttackDamage(source)) {
            int actualArmorPen = CreatedStrikeRuntimeManager.getActiveArmorPen(player);
            // For example, an armor pen of 35 returns 0.35. Zero or negative keeps the original
            // constant.
            return actualArmorPen > 0 ? actualArmorPen / 100.0 : original;
        }
        return original;
    }
}
