package com.dalvovo.mixin.strike;

import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker interface exposing two non-public static methods of
 * {@link StrikeAttackHandler}:
 * <ul>
 *   <li>{@code applyStrikeDamage} – applies strike damage to a target;</li>
 *   <li>{@code grantKillXpIfNeeded} – grants the technique-kill XP if needed.</li>
 * </ul>
 */
@Mixin(value = StrikeAttackHandler.class, remap = false)
public interface StrikeDamageInvokerMixin {

    /**
     * This calls the handler's own applyStrikeDamage. Every HEAD injection on that method, such as
     * the clash and hit-skip hooks, also runs for these calls.
     */
    @Invoker("applyStrikeDamage")
    static void dalvovo$applyStrikeDamage(
            ServerPlayer player,
            LivingEntity target,
            double damage,
            String techniqueId,
            boolean isFinalHit
    ) {
        // The body runs only if the invoker was not applied. The AssertionError makes that fail at
        // the first call.
        throw new AssertionError("Mixin did not apply - StrikeDamageInvokerMixin");
    }

    @Invoker("grantKillXpIfNeeded")
    static void dalvovo$grantKillXpIfNeeded(
            ServerPlayer player,
            LivingEntity target,
            String techniqueId
    ) {
        throw new AssertionError("Mixin did not apply - StrikeDamageInvokerMixin");
    }
}
