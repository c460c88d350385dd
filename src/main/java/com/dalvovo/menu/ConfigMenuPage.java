package com.dalvovo.menu;

/**
 * Bit flags selecting which page(s) of the config menu to open with.
 */
public final class ConfigMenuPage {

    /**
     * The values are distinct bits so they can be OR-ed together; for example, TOGGLES | COMPAT =
     * 5. A new page would take 8.
     */
    public static final int TOGGLES = 1;
    public static final int TUNING = 2;
    public static final int COMPAT = 4;

    private ConfigMenuPage() {
    }
}
