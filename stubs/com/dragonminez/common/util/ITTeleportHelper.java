// Stand-in for DMZ's ITTeleportHelper: only what this mod calls.
package com.dragonminez.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Where Instant Transmission puts a player near a destination. */
public final class ITTeleportHelper {

    private ITTeleportHelper() {
    }

    /** A position near pos where a player can stand: the host's levels are open above flat ground at y 0. */
    public static BlockPos findSafeTeleportPos(ServerLevel level, BlockPos pos) {
        return pos.m_123342_() < 0 ? new BlockPos(pos.m_123341_(), 0, pos.m_123343_()) : pos;
    }
}
