/*
 * Adjusts the first float stored in the beam clash tick, side A's strength, when exactly one side
 * is an NPC. It keeps A's value on the player's side of 0.5. Clashes with two players or two NPCs
 * are left as they are.
 */
package com.dalvovo.mixin.kiclash;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dragonminez.common.combat.clash.BeamClash;
import com.dragonminez.common.combat.clash.ClashParticipant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = BeamClash.class, remap = false)
public abstract class KiClashNeutralNpcStrengthMixin {

    // In player-vs-NPC clashes, keeps the NPC side from exceeding a neutral strength of 0.5.
    @ModifyVariable(
            method = "tick()Lcom/dragonminez/common/combat/clash/BeamClash$Result;",
            at = @At(value = "STORE", ordinal = 0),
            ordinal = 0
    )
    private float dalvovo$neutralizeStrengthA(float strengthA) {
        if (!DalvoVoFeatureToggles.kiClashUseFixedNpcAccuracy) return strengthA;

        BeamClash self = (BeamClash)(Object) this;
        ClashParticipant a = self.a();
        ClashParticipant b = self.b();

        boolean aIsNpc = a.isNpc();
        boolean bIsNpc = b.isNpc();

        // Both sides are players, or both are NPCs, so there is no mixed pairing to adjust.
        if (aIsNpc == bIsNpc) return strengthA;

        if (aIsNpc) {
            // A is the NPC, so its value is capped: 0.8 becomes 0.5 and 0.3 stays 0.3.
            return Math.min(strengthA, 0.5F);
        } else {
            // B is the NPC, so A's value is held at or above 0.5: 0.3 becomes 0.5 and 0.7 stays
            // 0.7.
            return Math.max(strengthA, 0.5F);
        }
    }
}
