// Stand-in for Minecraft's RandomSource: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {

    private final Random random = new Random();

    /** create */
    public static RandomSource m_216327_() {
        return new RandomSource();
    }

    /** nextDouble, in [0, 1) */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextInt, in [0, bound) */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}
