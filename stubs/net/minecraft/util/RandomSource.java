// Stand-in for Minecraft 1.21.1 (Mojang names): the random source, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    static RandomSource create() {
        return new Backed(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new Backed(seed);
    }

    /** java.util.Random already has every member above. */
    final class Backed extends Random implements RandomSource {
        Backed(long seed) {
            super(seed);
        }
    }
}
