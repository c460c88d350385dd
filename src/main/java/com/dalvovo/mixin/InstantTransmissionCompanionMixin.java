/*
 * Brings other players along when a player uses Instant Transmission. The HEAD injection stores
 * the caster's starting state in instance fields, and the TAIL injection of the same lambda reads
 * it after the caster has moved, so the two run as a pair on one instance. Mode 0 does nothing.
 * Modes 1 and 2 first check the kisense and instant_transmission skill levels against the config.
 * Target mode then picks one player by look angle, and group mode collects the players around the
 * starting point; both modes land them where the caster now stands.
 */
package com.dalvovo.mixin;

import com.dalvovo.DalvoVoConfig;
import com.dalvovo.InstantTransmissionModeC2S;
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
 * Adds IT Bring Target/Group (behind config-driven skill-level gates, see
 * {@link DalvoVoConfig}) to {@code InstantTransmissionTravelC2S}: the
 * caster's position, eye position, look direction and level are captured before
 * the teleport, and afterwards either the player the caster was looking at
 * (target mode) or every player near the original position (group mode) is
 * brought along. The mode comes from {@link InstantTransmissionModeC2S}.
 */
@Mixin(targets = "com.dragonminez.common.network.C2S.InstantTransmissionTravelC2S", remap = false)
public abstract class InstantTransmissionCompanionMixin {

    /**
     * The look search covers a box reaching 20 blocks from the eye and accepts only players within
     * 12 degrees of the look direction, while the group search uses a 3-block box around the
     * starting position.
     */
    private static final double LOOK_TARGET_REACH = 20.0;
    private static final double LOOK_TARGET_MAX_ANGLE_DEGREES = 12.0;
    private static final double GROUP_RADIUS = 3.0;

    /**
     * These are filled at HEAD and read at TAIL; they stay null until the first capture, which is
     * why both search paths check for null before using them.
     */
    private Vec3 dalvovo$originalPos;
    private Vec3 dalvovo$eyePos;
    private Vec3 dalvovo$lookVec;
    private ServerLevel dalvovo$originalLevel;

    @Inject(method = "lambda$handle$0(Lnet/minecraft/server/level/ServerPlayer;Lcom/dragonminez/common/stats/StatsData;)V", at = @At("HEAD"))
    private void dalvovo$captureOrigin(ServerPlayer player, StatsData statsData, CallbackInfo ci) {
        dalvovo$originalPos = player.m_20182_();
        dalvovo$eyePos = player.m_20299_(1.0f);
        dalvovo$lookVec = player.m_20154_();
        dalvovo$originalLevel = (ServerLevel) player.m_9236_();
    }

    @Inject(method = "lambda$handle$0(Lnet/minecraft/server/level/ServerPlayer;Lcom/dragonminez/common/stats/StatsData;)V", at = @At("TAIL"))
    private void dalvovo$bringCompanions(ServerPlayer player, StatsData statsData, CallbackInfo ci) {
        // 0 = self only, 1 = bring target, 2 = bring group
        int mode = InstantTransmissionModeC2S.getMode(player.m_20148_());
        if (mode == 0) return;

        int kiSense = statsData.getSkills().getSkillLevel("kisense");
        int itLevel = statsData.getSkills().getSkillLevel("instant_transmission");
        if (mode == 1) {
            if (kiSense < DalvoVoConfig.bringTargetKiSenseLevel || itLevel < DalvoVoConfig.bringTargetInstantTransmissionLevel) return;
        } else if (mode == 2) {
            if (kiSense < DalvoVoConfig.bringGroupKiSenseLevel || itLevel < DalvoVoConfig.bringGroupInstantTransmissionLevel) return;
        }

        // The destination is read from the caster after the teleport has run, so companions arrive
        // in the caster's new level, at the caster's block, facing the same way.
        ServerLevel destLevel = (ServerLevel) player.m_9236_();
        float destYaw = player.m_146908_();
        float destPitch = player.m_146909_();
        BlockPos destPos = player.m_20183_();

        if (mode == 1) {
            ServerPlayer target = dalvovo$findLookedAtPlayer(player);
            if (target != null) dalvovo$teleportCompanion(target, destLevel, destPos, destYaw, destPitch);
            return;
        }

        if (dalvovo$originalLevel == null || dalvovo$originalPos == null) return;
        AABB box = new AABB(dalvovo$originalPos, dalvovo$originalPos).m_82400_(GROUP_RADIUS);
        // The filter leaves out the caster, and an empty list moves nobody.
        List<ServerPlayer> companions = dalvovo$originalLevel.m_6443_(ServerPlayer.class, box, p -> p != player);
        for (ServerPlayer companion : companions) {
            dalvovo$teleportCompanion(companion, destLevel, destPos, destYaw, destPitch);
        }
    }

    private ServerPlayer dalvovo$findLookedAtPlayer(ServerPlayer caster) {
        if (dalvovo$originalLevel == null || dalvovo$eyePos == null || dalvovo$lookVec == null) return null;
        AABB searchBox = new AABB(dalvovo$eyePos, dalvovo$eyePos).m_82400_(LOOK_TARGET_REACH);
        List<ServerPlayer> candidates = dalvovo$originalLevel.m_6443_(ServerPlayer.class, searchBox, p -> p != caster);

        ServerPlayer best = null;
        // Because bestAngle starts at the limit, a candidate is chosen only if it beats 12
        // degrees, and each later one must beat the current best, so the player nearest the look
        // line wins.
        double bestAngle = LOOK_TARGET_MAX_ANGLE_DEGREES;
        for (ServerPlayer candidate : candidates) {
            Vec3 toCandidate = candidate.m_20299_(1.0f).m_82546_(dalvovo$eyePos);
            double distance = toCandidate.m_82553_();
            // Candidates closer than 0.001 are skipped so the division below never uses a
            // near-zero length, and the reach check drops box corners farther than 20 blocks.
            if (distance <= 1.0e-3 || distance > LOOK_TARGET_REACH) continue;

            Vec3 direction = toCandidate.m_82490_(1.0 / distance);
            double dot = dalvovo$lookVec.m_82526_(direction);
            // Clamping keeps acos defined when rounding pushes the dot product just past ±1. For
            // example, a dot of 0.98 gives about 11.5 degrees, which is inside the limit.
            double angleDegrees = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot))));
            if (angleDegrees < bestAngle) {
                bestAngle = angleDegrees;
                best = candidate;
            }
        }
        return best;
    }

    private void dalvovo$teleportCompanion(ServerPlayer companion, ServerLevel destLevel, BlockPos destPos, float destYaw, float destPitch) {
        if (companion.m_20159_()) companion.m_8127_();

        // The companion lands on the block centre (x and z plus 0.5) of the position
        // ITTeleportHelper.findSafeTeleportPos returns for the caster's block, and then the TP
        // sound plays.
        BlockPos safePos = ITTeleportHelper.findSafeTeleportPos(destLevel, destPos);
        companion.m_8999_(destLevel, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5, destYaw, destPitch);
        companion.m_5496_(MainSounds.TP.get(), 1.0f, 1.0f);
    }
}
