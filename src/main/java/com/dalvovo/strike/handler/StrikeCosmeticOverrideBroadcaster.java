/*
 * Sends a player's cosmetic-override state to clients tracking that player and to the player. The
 * runtime manager calls start when a created attack begins, sending the technique's three colors
 * and three flags with an active value of true, and calls clear when the run ends, sending false
 * with zeroed colors and flags.
 */
package com.dalvovo.strike.handler;

import com.dalvovo.network.NetworkHandler;
import com.dalvovo.strike.creator.StrikeAttackExtraData;
import com.dalvovo.strike.network.StrikeCosmeticOverrideS2C;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side start/clear broadcast of a technique's cosmetic overrides (aura colors and flags,
 * outline color), sent to tracking clients and the player themselves.
 */
public final class StrikeCosmeticOverrideBroadcaster {

    private StrikeCosmeticOverrideBroadcaster() {}

    public static void start(ServerPlayer player, StrikeAttackExtraData extra) {
        if (extra == null) {
            return;
        }
        // One enabled effect out of aura core, aura border or outline is enough to send the
        // packet.
        boolean any = extra.isAuraCoreEnabled()
                || extra.isAuraBorderEnabled()
                || extra.isOutlineEnabled();
        if (!any) {
            return;
        }
        NetworkHandler.sendToTrackingEntityAndSelf(
                new StrikeCosmeticOverrideS2C(
                        player.m_20148_(),
                        true,
                        extra.getColorInterior(),
                        extra.getColorExterior(),
                        extra.getColorOutline(),
                        extra.isAuraCoreEnabled(),
                        extra.isAuraBorderEnabled(),
                        extra.isOutlineEnabled()),
                player);
    }

    public static void clear(ServerPlayer player) {
        // This sends with no condition, even when start sent nothing because extra was null or all
        // flags were off.
        NetworkHandler.sendToTrackingEntityAndSelf(
                new StrikeCosmeticOverrideS2C(
                        player.m_20148_(), false, 0, 0, 0, false, false, false),
                player);
    }
}
