// Stand-in for Minecraft's Mth: the clamps this mod calls.
package net.minecraft.util;

public final class Mth {

    private Mth() {
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

}
