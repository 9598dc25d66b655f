// Stand-in for Minecraft 1.21.1 (Mojang names): the math helper members the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
