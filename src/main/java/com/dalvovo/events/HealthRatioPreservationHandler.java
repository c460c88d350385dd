/*
 * Tick handler and map work together to restore a server player's health fraction after a
 * max-health change. The end-of-tick handler compares the current max against the stored snapshot
 * and corrects health before storing a new snapshot. The logout and respawn handlers only delete a
 * player's entry, so that player's next tick just takes a fresh snapshot and corrects nothing.
 */
package com.dalvovo.events;

import com.dalvovo.config.DalvoVoFeatureToggles;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps a server player's health ratio when their max health changes: each
 * tick the last max health and health are remembered, and if the max health
 * changed by more than a small epsilon, health is rescaled to the previous
 * ratio. State is dropped on death, logout and respawn.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HealthRatioPreservationHandler {

    private static final Logger DMZR_LOG = LogManager.getLogger("DalvoVo");
    private static final float RELATIVE_EPSILON = 0.001f;
    private static final float MIN_EPSILON = 0.05f;

    /**
     * Per-player snapshot of {max health, health} from the end of that player's last processed
     * tick, held in a concurrent map keyed by UUID.
     */
    private static final Map<UUID, float[]> lastState = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!DalvoVoFeatureToggles.healthRatioSafetyNetEnabled) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();
        // A dead, dying or zero-health player loses its snapshot, so no dying value is later
        // treated as the ratio to keep.
        if (!player.m_6084_() || player.m_21224_() || player.m_21223_() <= 0f) {
            lastState.remove(id);
            return;
        }

        float currentMax = player.m_21233_();
        float currentHealth = player.m_21223_();
        float[] prev = lastState.get(id);
        // Tolerance scales with max health but never drops below 0.05: max 20 gives max(0.05,
        // 0.02) = 0.05, max 1000 gives 1.0.
        float epsilon = Math.max(MIN_EPSILON, currentMax * RELATIVE_EPSILON);

        // The prev[0] > 0 check keeps the ratio below from dividing by zero.
        if (prev != null && prev[0] > 0f && Math.abs(currentMax - prev[0]) > epsilon) {
            float ratio = prev[1] / prev[0];
            // Example: snapshot 10/20 gives ratio 0.5, so a new max of 40 yields 20; the result is
            // clamped to the range 0 to currentMax.
            float corrected = Math.min(currentMax, Math.max(0f, ratio * currentMax));
            // Health already within tolerance of the target is left alone, and nothing is logged.
            if (Math.abs(currentHealth - corrected) > epsilon) {
                player.m_21153_(corrected);
                currentHealth = corrected;
                DMZR_LOG.info("[DalvoVo] {} HP ratio preserved on max-health change: max {}->{}, HP corrected to {} ({}%)",
                        player.m_7755_().getString(), prev[0], currentMax, corrected, (int) (ratio * 100));
            }
        }

        // Stores the corrected health, so the next tick measures against the adjusted value rather
        // than the pre-correction one.
        lastState.put(id, new float[] { currentMax, currentHealth });
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastState.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            lastState.remove(player.m_20148_());
        }
    }
}
