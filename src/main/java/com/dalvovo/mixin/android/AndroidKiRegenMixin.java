/*
 * Wraps the per-second energy regen rate that the tick handler's regenerateEnergy reads,
 * multiplying it by a configured factor only for passive regen (not charging) when the android
 * racial is active and the "androidKiCharge" compat option is enabled.
 */
package com.dalvovo.mixin.android;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dragonminez.common.stats.StatsData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.dragonminez.server.events.players.TickHandler", remap = false)
public abstract class AndroidKiRegenMixin {

    @Redirect(
            method = "regenerateEnergy(Lnet/minecraft/server/level/ServerPlayer;Lcom/dragonminez/common/stats/StatsData;ZD)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/StatsData;getEnergyRegenPerSecond(Z)D"
            )
    )
    private static double dalvovo$boostAndroidPassiveRegen(StatsData data, boolean isCharging) {
        // The unmodified rate is computed first, so the boost scales whatever DragonMineZ would
        // have used; for example, a base of 10 with a multiplier of 1.5 gives 15.
        double base = data.getEnergyRegenPerSecond(isCharging);
        if (!isCharging
                && data.isAndroidRacialActive()
                && DMZCompatConfig.isEnabled("androidKiCharge")) {
            return base * DalvoVoConfig.androidPassiveKiRegenMultiplier;
        }
        // Charging, non-android or disabled cases return the original rate unchanged.
        return base;
    }
}
