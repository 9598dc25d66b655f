package dev.levi.vaportrails.fx;

import dev.levi.vaportrails.VTConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Adaptive quality governor. Holds a multiplier that trims the amount of FX when the client
 * frame rate sags, recovering when performance is comfortable.
 *
 * <p>Cuts on a slow frame (scaled by the deficit) and recovers slowly once well above the target.
 */
public final class Quality {

    private static final double FLOOR = 0.25;   // never strip an effect down below a quarter
    private static final double CUT_RATE = 0.06;   // per tick, scaled by how far under target we are
    private static final double RECOVER_RATE = 0.012;  // per tick, when comfortably over target
    private static double factor = 1.0;

    private Quality() {}

    /** Updates the governor from the client's current frame rate. */
    public static void tick(Minecraft mc) {
        // With adaptation off, quality is pinned to full.
        if (!VTConfig.ADAPTIVE_QUALITY.get()) {
            factor = 1.0;
            return;
        }
        int target = VTConfig.TARGET_FPS.get();
        int fps = mc.getFps();
        // Without a frame rate sample the factor is held rather than cut.
        if (fps <= 0) return; // no frame rate sample yet

        if (fps < target) {
            // For example, target 60 and fps 45 give a deficit of 0.25, so the factor drops by
            // 0.015 per tick.
            double deficit = Mth.clamp((double) (target - fps) / target, 0.0, 1.0);
            factor -= CUT_RATE * deficit;
        } else if (fps > target * 1.15) {
            factor += RECOVER_RATE;
        }
        factor = Mth.clamp(factor, FLOOR, 1.0);
    }

    /** Current quality multiplier in {@code [0.25, 1]}. */
    public static double factor() {
        return factor;
    }

    public static void reset() {
        factor = 1.0;
    }
}
