package com.dalvovo.mixin.strike;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.strike.StrikeStartDelayManager;
import com.dragonminez.server.events.players.combat.StrikeAttackHandler;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Retrasa el inicio de un Strike Attack mediante {@link StrikeStartDelayManager}
 * para permitir que ocurra un clash.
 *
 * <p>Se inyecta al inicio de {@code requestStrike}. Si el jugador ya está en el
 * periodo de delay, la invocación se ignora silenciosamente.
 */
@Mixin(value = StrikeAttackHandler.class, remap = false)
public abstract class StrikeRequestDelayMixin {

    @Inject(
            method = "requestStrike(Lnet/minecraft/server/level/ServerPlayer;I)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void dalvovo$delayStrikeStart(
            ServerPlayer player,
            int preferredTargetId,
            CallbackInfo ci) {

        // With the toggle off, requestStrike runs immediately with no delay.
        if (!DalvoVoFeatureToggles.strikeClashEnabled) return;

        UUID id = player.m_20148_();

        // Llamada de bypass interno: dejar pasar sin modificar
        if (StrikeStartDelayManager.isBypassing(id)) return;

        // Ya está delayado: ignorar repeticiones
        if (StrikeStartDelayManager.isDelaying(id)) {
            // A repeated request during the delay is dropped and does not restart it.
            ci.cancel();
            return;
        }

        // Primera petición: iniciar el delay
        ci.cancel();
        // The original request is cancelled, and only preferredTargetId is handed on to the delay
        // manager.
        StrikeStartDelayManager.beginDelay(player, preferredTargetId);
    }
}
