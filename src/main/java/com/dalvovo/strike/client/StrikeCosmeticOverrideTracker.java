/*
 * Keeps client-side cosmetic colour overrides per player UUID. set stores or replaces an Entry of
 * three colours with their enable flags, get and clear read or drop it, and hasAnyOutlineOverride
 * scans all entries. Each END-phase client tick prunes the map: it empties it when mc.f_91073_ is
 * null and otherwise removes ids that m_46003_ no longer finds.
 */
package com.dalvovo.strike.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dalvovo", value = Dist.CLIENT)
public final class StrikeCosmeticOverrideTracker {

    public record Entry(int colorCore, int colorBorder, int colorOutline,
                        boolean coreEnabled, boolean borderEnabled, boolean outlineEnabled) {}

    /**
     * A concurrent map, so removeIf and iteration over values() do not throw if set or clear run
     * meanwhile.
     */
    private static final Map<UUID, Entry> ACTIVE = new ConcurrentHashMap<>();

    private StrikeCosmeticOverrideTracker() {}

    public static void set(UUID playerId, int colorCore, int colorBorder, int colorOutline,
                           boolean coreEnabled, boolean borderEnabled, boolean outlineEnabled) {
        ACTIVE.put(playerId, new Entry(colorCore, colorBorder, colorOutline,
                coreEnabled, borderEnabled, outlineEnabled));
    }

    public static void clear(UUID playerId) {
        ACTIVE.remove(playerId);
    }

    public static Entry get(UUID playerId) {
        // Returns null when the player has no override.
        return ACTIVE.get(playerId);
    }

    /** Indica si algún override activo tiene el outline habilitado. */
    public static boolean hasAnyOutlineOverride() {
        // Linear scan over all entries; returns false when the map is empty.
        for (Entry e : ACTIVE.values()) {
            if (e.outlineEnabled) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Sin mundo: purgar todos los overrides.
            ACTIVE.clear();
            return;
        }
        // Jugador que ya no está en el mundo cliente: borrar su override.
        ACTIVE.keySet().removeIf(id -> mc.f_91073_.m_46003_(id) == null);
    }
}
