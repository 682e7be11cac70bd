// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** nextDouble, nextFloat, nextInt(bound), nextBoolean, nextGaussian */
    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);
    boolean m_188499_();
    double m_188583_();
}
