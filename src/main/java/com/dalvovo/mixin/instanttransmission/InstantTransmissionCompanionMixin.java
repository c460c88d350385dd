/*
 * Brings other players along when the server handles an Instant Transmission travel request. Two
 * injections into the travel lambda share state through four fields. HEAD records the caster's
 * position, eye point, look vector and level before the lambda body runs. TAIL reads the player's
 * mode from InstantTransmissionModeC2S, checks the kisense and instant_transmission skill levels
 * against DalvoVoConfig, and then picks companions from the recorded origin and moves them to a
 * position from ITTeleportHelper near the caster's block position.
 */
package com.dalvovo.mixin.instanttransmission;

import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.instanttransmission.network.InstantTransmissionModeC2S;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.util.ITTeleportHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brings one or more companions when the Instant Transmission technique teleports the caster.
 *
 * <p>Two modes, both gated server-side:</p>
 * <ul>
 *   <li><b>Single Target</b> (mode 1) - the player the caster is looking at is brought along
 *       (Ki Sense &ge; {@link DalvoVoConfig#bringTargetKiSenseLevel}, Instant
 *       Transmission &ge; {@link DalvoVoConfig#bringTargetInstantTransmissionLevel}).</li>
 *   <li><b>Group Bring</b> - every player within {@value #GROUP_RADIUS} blocks of the origin
 *       is brought along (for mode 2: Ki Sense &ge; {@link DalvoVoConfig#bringGroupKiSenseLevel},
 *       Instant Transmission &ge; {@link DalvoVoConfig#bringGroupInstantTransmissionLevel}).</li>
 * </ul>
 *
 * <p>The caster's pre-teleport position and view are captured at HEAD of the travel lambda and
 * companions are brought at its TAIL.</p>
 */
@Mixin(targets = "com.dragonminez.common.network.C2S.InstantTransmissionTravelC2S", remap = false)
public abstract class InstantTransmissionCompanionMixin {

    /**
     * Single-target limits: a candidate must be within 20 blocks of the recorded eye point and
     * under 12 degrees from the recorded look vector.
     */
    private static final double LOOK_TARGET_REACH = 20.0;
    private static final double LOOK_TARGET_MAX_ANGLE_DEGREES = 12.0;
    private static final double GROUP_RADIUS = 3.0;

    /**
     * Written at HEAD and read at TAIL and by the look-target search; the null checks below cover
     * the case where they were never written.
     */
    private Vec3 dalvovo$originalPos;
    private Vec3 dalvovo$eyePos;
    private Vec3 dalvovo$lookVec;
    private ServerLevel dalvovo$originalLevel;

    @Inject(method = "lambda$handle$0(Lnet/minecraft/server/level/ServerPlayer;Lcom/dragonminez/common/stats/StatsData;)V", at = @At("HEAD"))
    private void dalvovo$captureOrigin(ServerPlayer player, StatsData data, CallbackInfo ci) {
        dalvovo$originalPos = player.m_20182_();
        dalvovo$eyePos = player.m_20299_(1.0F);
        dalvovo$lookVec = player.m_20154_();
        dalvovo$originalLevel = (ServerLevel) player.m_9236_();
    }

    @Inject(method = "lambda$handle$0(Lnet/minecraft/server/level/ServerPlayer;Lcom/dragonminez/common/stats/StatsData;)V", at = @At("TAIL"))
    private void dalvovo$bringCompanions(ServerPlayer player, StatsData data, CallbackInfo ci) {
        int mode = InstantTransmissionModeC2S.getMode(player.m_20148_());
        if (mode == 0) return;

        int kiSenseLevel = data.getSkills().getSkillLevel("kisense");
        int itLevel = data.getSkills().getSkillLevel("instant_transmission");
        if (mode == 1) {
            if (kiSenseLevel < DalvoVoConfig.bringTargetKiSenseLevel
                    || itLevel < DalvoVoConfig.bringTargetInstantTransmissionLevel) return;
        } else if (mode == 2) {
            if (kiSenseLevel < DalvoVoConfig.bringGroupKiSenseLevel
                    || itLevel < DalvoVoConfig.bringGroupInstantTransmissionLevel) return;
        }

        // These are read at TAIL, after the lambda body has run, so companions take the caster's
        // level, block position, yaw and pitch as they stand at that point.
        ServerLevel destLevel = (ServerLevel) player.m_9236_();
        float destYaw = player.m_146908_();
        float destPitch = player.m_146909_();
        BlockPos destPos = player.m_20183_();

        if (mode == 1) {
            ServerPlayer companion = dalvovo$findLookedAtPlayer(player);
            if (companion != null) dalvovo$teleportCompanion(companion, destLevel, destPos, destYaw, destPitch);
            return;
        }

        // The group search uses the recorded origin level and position, so players within 3 blocks
        // of where the caster started are found wherever the caster is now; the filter leaves out
        // the caster.
        if (dalvovo$originalLevel == null || dalvovo$originalPos == null) return;
        AABB searchBox = new AABB(dalvovo$originalPos, dalvovo$originalPos).m_82400_(GROUP_RADIUS);
        List<ServerPlayer> nearby = dalvovo$originalLevel.m_6443_(
                ServerPlayer.class, searchBox, p -> p != player);
        for (ServerPlayer companion : nearby) {
            dalvovo$teleportCompanion(companion, destLevel, destPos, destYaw, destPitch);
        }
    }

    private ServerPlayer dalvovo$findLookedAtPlayer(ServerPlayer caster) {
        if (dalvovo$originalLevel == null || dalvovo$eyePos == null || dalvovo$lookVec == null) {
            return null;
        }
        AABB searchBox = new AABB(dalvovo$eyePos, dalvovo$eyePos).m_82400_(LOOK_TARGET_REACH);
        List<ServerPlayer> candidates = dalvovo$originalLevel.m_6443_(
                ServerPlayer.class, searchBox, p -> p != caster);
        ServerPlayer best = null;
        double bestAngle = LOOK_TARGET_MAX_ANGLE_DEGREES;
        for (ServerPlayer candidate : candidates) {
            Vec3 toCandidate = candidate.m_20299_(1.0F).m_82546_(dalvovo$eyePos);
            double distance = toCandidate.m_82553_();
            // The lower bound skips a candidate at the eye point itself, which avoids dividing by
            // nearly zero below; the upper bound keeps only candidates within LOOK_TARGET_REACH.
            if (distance <= 0.001 || distance > LOOK_TARGET_REACH) continue;
            Vec3 toCandidateNormalized = toCandidate.m_82490_(1.0 / distance);
            double cosAngle = dalvovo$lookVec.m_82526_(toCandidateNormalized);
            // The cosine is clamped to [-1, 1] because Math.acos returns NaN outside that range; a
            // cosine of 0.99 gives about 8.1 degrees, which is under the limit.
            double angleDegrees = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosAngle))));
            // bestAngle starts at the 12-degree limit and the test is strict, so the smallest
            // angle wins and ties keep the first candidate found.
            if (angleDegrees < bestAngle) {
                bestAngle = angleDegrees;
                best = candidate;
            }
        }
        return best;
    }

    private void dalvovo$teleportCompanion(ServerPlayer companion, ServerLevel destLevel,
                                                BlockPos destPos, float yaw, float pitch) {
        if (companion.m_20159_()) companion.m_8127_();

        BlockPos safePos = ITTeleportHelper.findSafeTeleportPos(destLevel, destPos);
        // Adding 0.5 to x and z centres the companion on the returned block, so block (10, 64, -3)
        // gives 10.5, 64, -2.5.
        companion.m_8999_(destLevel, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5,
                yaw, pitch);
        companion.m_5496_(MainSounds.TP.get(), 1.0F, 1.0F);
    }
}
