/*
 * Exposes five non-public static particle-spawning methods of StrikeAttackHandler as static
 * interface methods that callers can invoke directly. Mixin rewrites each body to forward its
 * arguments to the handler method named in its @Invoker annotation.
 */
package com.dalvovo.mixin.strike;

import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker que expone los métodos no públicos {@code spawn*} de partículas de
 * {@link StrikeAttackHandler} para poder reutilizarlos sin duplicar su código.
 */
@Mixin(value = StrikeAttackHandler.class, remap = false)
public interface StrikeParticleInvokerMixin {

    /**
     * The name and parameter list must match the handler method exactly, or the invoker cannot
     * bind to it.
     */
    @Invoker("spawnSuperGodFistImpactParticles")
    static void dalvovo$spawnSuperGodFistImpactParticles(ServerLevel level, LivingEntity target) {
        // Runs only if the mixin was not applied; otherwise the body forwards to the handler
        // method.
        throw new AssertionError("Mixin did not apply - StrikeParticleInvokerMixin");
    }

    /**
     * The vegetto flag is passed through unchanged.
     */
    @Invoker("spawnDeadlyDanceHitParticles")
    static void dalvovo$spawnDeadlyDanceHitParticles(ServerLevel level, LivingEntity target, boolean vegetto) {
        throw new AssertionError("Mixin did not apply - StrikeParticleInvokerMixin");
    }

    @Invoker("spawnDeadlyDanceFinalParticles")
    static void dalvovo$spawnDeadlyDanceFinalParticles(ServerLevel level, LivingEntity target, boolean vegetto) {
        throw new AssertionError("Mixin did not apply - StrikeParticleInvokerMixin");
    }

    /**
     * Unlike the others it takes the player rather than a level, and passes beat through as given.
     */
    @Invoker("spawnWolfFangJab")
    static void dalvovo$spawnWolfFangJab(ServerPlayer player, LivingEntity target, int beat) {
        throw new AssertionError("Mixin did not apply - StrikeParticleInvokerMixin");
    }

    @Invoker("spawnWolfFangFinalParticles")
    static void dalvovo$spawnWolfFangFinalParticles(ServerLevel level, LivingEntity target) {
        throw new AssertionError("Mixin did not apply - StrikeParticleInvokerMixin");
    }
}
