package com.dalvovo.kiclash;

/**
 * Thread-local handoff of the opponent's stat power during a Ki Clash boost.
 */
public final class KiClashBoostContext {

    /**
     * Only the thread that set it can see it; get() returns null when nothing is set.
     */
    public static final ThreadLocal<Double> pendingOpponentStatPower = new ThreadLocal<>();

    private KiClashBoostContext() {}
}
