package dev.levi.vaportrails.fx;

import dev.levi.vaportrails.VTConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Unified air-velocity field: own vortex jets, the shared wake system, and a global breeze
 * all superimposed into a single sampled velocity vector.
 *
 * <p>The flat jet arrays keep the per-sample loop allocation-free.
 */
public final class AirField {

    /**
     * Cap on simultaneous jets. The parallel arrays share one slot index, and only slots 0 to
     * count-1 hold live jets.
     */
    private static final int MAX_JETS = 64;
    private static final double[] PX = new double[MAX_JETS];
    private static final double[] PY = new double[MAX_JETS];
    private static final double[] PZ = new double[MAX_JETS];
    private static final double[] DX = new double[MAX_JETS];
    private static final double[] DY = new double[MAX_JETS];
    private static final double[] DZ = new double[MAX_JETS];
    private static final double[] STRENGTH = new double[MAX_JETS];
    private static final double[] RADIUS = new double[MAX_JETS];
    private static final double[] LENGTH = new double[MAX_JETS];
    private static final double[] SWIRL = new double[MAX_JETS];
    private static int count;

    private static boolean enabled = true;
    private static double breezeX, breezeZ;
    private static double outX, outY, outZ;

    private AirField() {}

    /** Clears the jets and advances the global breeze. */
    public static void beginTick(ClientLevel level) {
        count = 0;
        enabled = VTConfig.AIRFLOW_ENABLED.get();
        if (!enabled) {
            breezeX = 0.0;
            breezeZ = 0.0;
            return;
        }
        // Slow oscillation driven by game time. X completes a cycle every ~4189 ticks (2π /
        // 0.0015), and Z runs at 0.77 of that rate, so the breeze direction wanders. The peak per
        // axis is 0.0035 × 3 = 0.0105 when thundering.
        double ft = level.getGameTime() * 0.0015;
        double impulse = level.isThundering() ? 3.0 : (level.isRaining() ? 1.8 : 1.0);
        breezeX = Math.sin(ft) * 0.0035 * impulse;
        breezeZ = Math.cos(ft * 0.77) * 0.0035 * impulse;
    }

    /**
     * Registers a vortex jet: a plain downwash (zero swirl) or a swirling tube. Past the cap, the
     * weakest existing jet is evicted so the strongest sources always fit.
     */
    public static void addJet(Vec3 pos, Vec3 dir, double strength, double radius, double length,
                              double swirl) {
        // A length of zero would divide by zero in sample, so such jets are never stored. While
        // disabled nothing is added, so sample sees only the wake term, which is gated too.
        if (!enabled || strength <= 0.0 || length <= 0.0) return;
        int slot = count;
        // Once full, a newcomer replaces the weakest jet only if it is strictly stronger. On a tie
        // the existing jet stays.
        if (slot >= MAX_JETS) {
            int weakest = 0;
            for (int i = 1; i < MAX_JETS; i++) {
                if (STRENGTH[i] < STRENGTH[weakest]) weakest = i;
            }
            if (STRENGTH[weakest] >= strength) return;
            slot = weakest;
        } else {
            count++;
        }
        PX[slot] = pos.x; PY[slot] = pos.y; PZ[slot] = pos.z;
        DX[slot] = dir.x; DY[slot] = dir.y; DZ[slot] = dir.z;
        STRENGTH[slot] = strength; RADIUS[slot] = radius; LENGTH[slot] = length; SWIRL[slot] = swirl;
    }

    /** Samples the combined breeze + wake + jets at a world position; sets {@link #outX()} etc. */
    public static void sample(double x, double y, double z) {
        double ox = breezeX, oy = 0.0, oz = breezeZ;
        for (int j = 0; j < count; j++) {
            double rx = x - PX[j], ry = y - PY[j], rz = z - PZ[j];
            // Assumes dir has unit length. Only then are along and the perpendicular part true
            // distances.
            double along = rx * DX[j] + ry * DY[j] + rz * DZ[j];
            double len = LENGTH[j];
            if (along < 0.0 || along > len) continue;
            double perpX = rx - DX[j] * along, perpY = ry - DY[j] * along, perpZ = rz - DZ[j] * along;
            double perpSq = perpX * perpX + perpY * perpY + perpZ * perpZ;
            // The tube widens downstream. With radius 1 the tube is 1 at the source and 2.6 at
            // along = len.
            double rad = RADIUS[j] * (1.0 + 1.6 * (along / len));
            if (perpSq > rad * rad) continue;
            double perp = Math.sqrt(perpSq);
            double fa = 1.0 - along / len;            // full at the source, fading downstream
            double fp = 1.0 - perp / rad;             // full on the axis, fading at the rim
            // The radial falloff is squared for a tight core. For example, fa = 1 and fp = 0.5
            // give fall = 0.25.
            double fall = fa * fp * fp;
            double s = STRENGTH[j] * fall;
            ox += DX[j] * s;
            oy += DY[j] * s;
            oz += DZ[j] * s;
            // Near the axis the radial arm has no usable direction. The 1e-4 floor also keeps 1 /
            // perp finite.
            if (SWIRL[j] != 0.0 && perp > 1.0e-4) {
                double inv = 1.0 / perp;
                double px = perpX * inv, py = perpY * inv, pz = perpZ * inv;
                // tangential direction = jet axis x radial arm
                double ax = DY[j] * pz - DZ[j] * py;
                double ay = DZ[j] * px - DX[j] * pz;
                double az = DX[j] * py - DY[j] * px;
                double sw = SWIRL[j] * fa * fp;
                ox += ax * sw;
                oy += ay * sw;
                oz += az * sw;
            }
        }
        if (enabled && !WakeField.idle()) {
            WakeField.sample(x, y, z, 0);
            ox += WakeField.outX();
            oy += WakeField.outY();
            oz += WakeField.outZ();
        }
        // Each call overwrites the shared outputs. Read outX/outY/outZ before the next sample.
        outX = ox;
        outY = oy;
        outZ = oz;
    }

    public static double outX() {
        return outX;
    }

    public static double outY() {
        return outY;
    }

    public static double outZ() {
        return outZ;
    }

    /** True when the field has nothing to give, so callers can skip sampling. */
    public static boolean idle() {
        if (!enabled) return true;
        return count == 0 && WakeField.idle() && Math.abs(breezeX) < 1.0e-5 && Math.abs(breezeZ) < 1.0e-5;
    }

    public static int jetCount() {
        return count;
    }

    /** Drifts toward a field velocity at {@code responsiveness} (clamped to 0..1). */
    public static double drift(double current, double air, double responsiveness) {
        // Responsiveness 0 keeps current and 1 snaps to air. For example, current 0, air 0.1 and
        // responsiveness 0.25 give 0.025.
        return current + (air - current) * Mth.clamp(responsiveness, 0.0, 1.0);
    }

    /**
     * Leaves enabled and the last outputs untouched. The next beginTick re-reads the config.
     */
    public static void reset() {
        count = 0;
        breezeX = 0.0;
        breezeZ = 0.0;
    }
}
