/*
 * After a beam clash resolves with a winner, applies the stun effect to the losing participant's
 * owner for the configured number of ticks. It then registers that owner with
 * KiClashLoserStunGravityHandler for the same duration. Any result other than A_WINS or B_WINS is
 * ignored.
 */
package com.dalvovo.mixin.kiclash;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.kiclash.KiClashLoserStunGravityHandler;
import com.dragonminez.common.combat.clash.BeamClash;
import com.dragonminez.common.combat.clash.ClashParticipant;
import com.dragonminez.common.init.MainEffects;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BeamClash.class, remap = false)
public abstract class KiClashLoserStunMixin {

    @Inject(method = "resolve(Lcom/dragonminez/common/combat/clash/BeamClash$Result;)V", at = @At("TAIL"))
    private void dalvovo$stunLoser(BeamClash.Result result, CallbackInfo ci) {
        if (!DalvoVoFeatureToggles.kiClashLoserStunEnabled) return;
        // Only a decisive result has a loser to stun.
        if (result != BeamClash.Result.A_WINS && result != BeamClash.Result.B_WINS) return;

        int stunTicks = DalvoVoConfig.kiClashLoserStunTicks;
        // A duration of zero or less turns the stun off, even when the toggle is on.
        if (stunTicks <= 0) return;

        // The cast through Object is needed because the mixin class is not a BeamClash at compile
        // time; at runtime this is the clash instance.
        BeamClash self = (BeamClash)(Object) this;
        ClashParticipant loser = result == BeamClash.Result.A_WINS ? self.b() : self.a();

        // The arguments are amplifier 0, ambient false, visible false and showIcon true.
        loser.owner().m_7292_(
                new MobEffectInstance(
                        MainEffects.STUN.get(),
                        stunTicks, 0, false, false, true
                )
        );

        KiClashLoserStunGravityHandler.registerStunnedLoser(loser.owner(), stunTicks);
    }
}
