package com.dalvovo.gui;

import com.dalvovo.config.DMZCompatConfig;
import com.dalvovo.config.DalvoVoConfig;
import com.dalvovo.config.DalvoVoFeatureToggles;
import com.dalvovo.menu.ClientTitleIntroTracker;
import com.dalvovo.menu.ConfigMenuPage;
import com.dalvovo.menu.PendingConfigMenuOpen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side ticker that opens {@link ConfigMenuScreen} in two cases:
 *
 * <p>1. On the title screen, as a one-time intro for the toggles and (when
 * the overhaul is loaded) the compat settings, tracked by
 * {@link ClientTitleIntroTracker}.
 *
 * <p>2. In game with no screen open, when a menu open was queued in
 * {@link PendingConfigMenuOpen}.
 */
@Mod.EventBusSubscriber(modid = "dalvovo", value = Dist.CLIENT)
public final class ConfigMenuClientTicker {

    private ConfigMenuClientTicker() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();

        // Only trigger on the title screen, outside a world and with no
        // overlay showing.
        if (mc.f_91074_ == null && mc.f_91080_ instanceof TitleScreen && mc.m_91265_() == null) {
            checkAndShowTitleIntro(mc);
        }

        if (mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }
        // Peek, then consume, so a queued mask opens the menu only once. The mask stays queued
        // while a screen is open or no player is in a world.
        Integer pendingMask = PendingConfigMenuOpen.peek();
        if (pendingMask != null) {
            PendingConfigMenuOpen.consume();
            mc.m_91152_(new ConfigMenuScreen(pendingMask));
        }
    }

    private static void checkAndShowTitleIntro(Minecraft mc) {
        int mask = 0;
        if (!ClientTitleIntroTracker.hasSeenTogglesIntro()) {
            mask |= ConfigMenuPage.TOGGLES;
        }
        if (DMZCompatConfig.isOverhaulLoaded() && !ClientTitleIntroTracker.hasSeenCompatIntro()) {
            // The toggles and compat bits are set together, so a compat intro also carries the
            // toggles bit and marks the toggles intro as seen below.
            mask |= ConfigMenuPage.TOGGLES | ConfigMenuPage.COMPAT;
        }
        if (mask == 0) {
            return; // already seen both
        }

        // Reload the config files from disk before showing the menu.
        DalvoVoFeatureToggles.load();
        DalvoVoConfig.load();
        DMZCompatConfig.load();

        // Intros are marked seen before the menu opens, so returning to the title screen does not
        // show them again.
        if ((mask & ConfigMenuPage.TOGGLES) != 0) {
            ClientTitleIntroTracker.markTogglesIntroSeen();
        }
        if ((mask & ConfigMenuPage.COMPAT) != 0) {
            ClientTitleIntroTracker.markCompatIntroSeen();
        }
        mc.m_91152_(new ConfigMenuScreen(mask));
    }
}
