package com.dalvovo.strike.client;

/**
 * Client flag telling whether a strike clash is active.
 */
public final class ClientClashTitleFlag {
    /**
     * Volatile, so a value written on one thread is visible to readers on another.
     */
    private static volatile boolean strikeClashActive;

    private ClientClashTitleFlag() {}

    public static void setStrikeClashActive(boolean active) {
        strikeClashActive = active;
    }

    public static boolean isStrikeClashActive() {
        return strikeClashActive;
    }
}
