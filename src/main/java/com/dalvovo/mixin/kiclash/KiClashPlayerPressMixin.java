/*
 * Wraps the call where the clash manager registers a player's press. In a player-versus-player
 * clash, the opponent's stat power is put into KiClashBoostContext's thread-local just before
 * registerPlayerPress runs and removed right after it. KiClashBurstScaleMixin reads that value
 * inside the call to scale the burst, so it is visible only on this thread and only for this one
 * press.
 */
package com.dalvovo.mixin.kiclash;

import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.kiclash.KiClashBoostContext;
import com.dragonminez.common.combat.clash.BeamClash;
import com.dragonminez.common.combat.clash.BeamClashManager;
import com.dragonminez.common.combat.clash.ClashParticipant;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = BeamClashManager.class, remap = false)
public abstract class KiClashPlayerPressMixin {

    /**
     * Shadowed list of the manager's running clashes, searched here to find who the pressing
     * participant is facing.
     */
    @Shadow(remap = false)
    private static List<BeamClash> ACTIVE_CLASHES;

    // Publishes the opponent's stat power for the duration of the press so the burst can be scaled.
    @Redirect(
            method = "handlePlayerPress(Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/common/combat/clash/ClashParticipant;registerPlayerPress()V")
    )
    private static void dalvovo$setupBoostContextAndPress(ClashParticipant participant, ServerPlayer sp) {
        try {
            if (DalvoVoFeatureToggles.kiClashDamageInfluencesBoost) {
                ClashParticipant opponent = null;
                // Linear scan by identity; the first clash containing the participant decides. If
                // none matches, opponent stays null and nothing is published.
                for (BeamClash clash : ACTIVE_CLASHES) {
                    if (clash.a() == participant) { opponent = clash.b(); break; }
                    if (clash.b() == participant) { opponent = clash.a(); break; }
                }
                boolean bothPlayers = opponent != null
                        && !participant.isNpc()
                        && !opponent.isNpc();
                if (bothPlayers) {
                    KiClashBoostContext.pendingOpponentStatPower.set(opponent.statPower());
                }
            }

            // The original press always runs, whether or not a value was published.
            participant.registerPlayerPress();
        } finally {
            // Clearing in finally also covers a throwing press, so a value cannot carry over to a
            // later press on the same thread.
            KiClashBoostContext.pendingOpponentStatPower.remove();
        }
    }
}
