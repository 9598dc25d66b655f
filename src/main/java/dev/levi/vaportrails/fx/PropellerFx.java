package dev.levi.vaportrails.fx;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/** Propeller effects, and the humidity that vapour effects scale with. */
public final class PropellerFx {

    /** Sea level, where dry air gives a boost of 1. */
    private static final double SEA_LEVEL = 63.0;
    /** Height of the cloud layer, where the air is wettest. */
    private static final double CLOUD_HEIGHT = 192.0;

    private PropellerFx() {}

    /**
     * How much more vapour the air at height y condenses: 1 in dry air at sea level, more in rain
     * and thunder and toward cloud height (up to 1.8 times there).
     */
    public static double humidityBoost(Level level, double y) {
        double weather = 1.0 + 0.5 * level.getRainLevel(1.0f) + (level.isThundering() ? 0.3 : 0.0);
        double height = Mth.clamp((y - SEA_LEVEL) / (CLOUD_HEIGHT - SEA_LEVEL), 0.0, 1.0);
        return weather * (1.0 + 0.8 * height);
    }
}
