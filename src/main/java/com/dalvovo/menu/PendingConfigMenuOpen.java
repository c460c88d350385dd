package com.dalvovo.menu;

import com.dalvovo.DalvoVoExperience;

/**
 * Holds a requested config-menu page (a {@link ConfigMenuPage} bitmask) until the config
 * screen is built and can consume it.
 */
public final class PendingConfigMenuOpen {

    /**
     * Null means no request is pending, which is different from a mask of 0.
     */
    private static Integer pendingPageMask = null;

    private PendingConfigMenuOpen() {
    }

    public static void request(int pageMask) {
        // A second request before consume replaces the first.
        pendingPageMask = pageMask;
        DalvoVoExperience.LOGGER.info("Config menu open requested (page mask {}) - screen not built yet, stashing.", pageMask);
    }

    /**
     * Returns and clears the pending request, if any.
     */
    public static Integer consume() {
        // Returns null when nothing is pending.
        Integer mask = pendingPageMask;
        pendingPageMask = null;
        return mask;
    }

    public static Integer peek() {
        // Reads the pending mask without clearing it, unlike consume.
        return pendingPageMask;
    }
}
