package dev.levi.vaportrails.fx;

import dev.levi.vaportrails.VTConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client orchestrator: sheds an aircraft's wingtip vortices into {@link WakeField} and reveals the live wake as vapor
 * around ships that fly through it.
 *
 * <p>Every effect is config-gated; the reveal is additionally gated on a smoothed turbulence threshold.
 */
public final class WakeTurbulenceFx {

    /** Ticks between sheds (~5 Hz at 20 tps). */
    private static final int SHED_INTERVAL = 4;

    // ---- gating constants ----------------------------------------------------
    /** Reveal-emission threshold: below this smoothed value is quiet air. */
    private static final double REVEAL_FLOOR = 0.035;

    private WakeTurbulenceFx() {}

    // ---- shedding (physics) --------------------------------------------------

    /**
     * Shed a counter-rotating pair of tip vortices every {@link #SHED_INTERVAL} ticks. Each tip deposits only when it
     * has moved at least {@code 0.75} blocks since its previous deposit.
     */
    public static void shed(ShipCtx ship, Vec3 tipA, Vec3 tipB, Vec3 dir) {
        if (!VTConfig.WAKE_TURB_ENABLED.get()) return;
        ShipFxState st = ship.st();
        // Counts calls down, so sheds happen at most once per SHED_INTERVAL calls.
        if (--st.wakeShedIn > 0) return;
        st.wakeShedIn = SHED_INTERVAL;

        double span = tipA.distanceTo(tipB);
        if (span < 1.0) return; // tips too close together
        // Strength grows with speed and span, capped, then scaled by the configured strength.
        double mag = Mth.clamp(ship.velocity().length() * span * 0.01, 0.0, 0.8)
                * VTConfig.WAKE_TURB_STRENGTH.get();
        if (mag <= 1e-3) return;

        // Forced odd so it is never 0, which accumulate treats as no exclusion.
        int ownerId = ship.id().hashCode() | 1; // stable non-zero per ship
        int life = WakeField.lifeTicks();
        // Opposite signs make the two tips a counter-rotating pair; each tip keeps its own anchor.
        st.lastShedA = shedTip(tipA, dir, +mag, span, st.lastShedA, ownerId, life);
        st.lastShedB = shedTip(tipB, dir, -mag, span, st.lastShedB, ownerId, life);
    }

    /**
     * Capping spacing keeps the half-length at or below 7.2, so influence stays inside one
     * neighbouring hash cell.
     */
    private static Vec3 shedTip(
            Vec3 tip, Vec3 axis, double circulation, double span, Vec3 previous, int ownerId, int life) {
        // The first deposit uses 3.0, giving a half-length of 1.8.
        double spacing = previous == null ? 3.0 : previous.distanceTo(tip);
        // The old anchor is returned so small moves add up until they reach 0.75.
        if (spacing < 0.75) return previous; // barely moved since the last deposit
        // Clamp the deposit spacing to MAX_REACH.
        WakeField.deposit(tip, axis, circulation, span, Math.min(spacing, WakeField.MAX_REACH), ownerId, life);
        return tip;
    }

    // ---- consumption (client tick) -------------------------------------------

    /**
     * Samples {@link WakeField} at the ship's centre into a smoothed turbulence value and, above
     * {@link #REVEAL_FLOOR}, emits wash particles at random points around the hull carried by the local wake velocity.
     */
    public static void tick(ClientLevel level, ShipCtx ship, RandomSource rng) {
        ShipFxState st = ship.st();
        if (!VTConfig.WAKE_TURB_ENABLED.get()
                || !VTConfig.WAKE_TURB_REVEAL.get()
                || WakeField.idle()) {
            // Zeroed so smoothing restarts from calm when re-enabled.
            st.turbulence = 0;
            return;
        }
        // Under budget pressure scale the reveal down.
        double scale = Budget.emissionScale();
        // Returns without touching turbulence, which keeps its last value.
        if (scale <= 0) return;
        // Same key as shed, so a ship ignores its own young wake.
        int ownerId = ship.id().hashCode() | 1;
        double rawSigma = WakeField.disturbance(ship.center().x, ship.center().y, ship.center().z, ownerId);
        // A step from 0 to 0.2 raw gives 0.05 after one tick, already above REVEAL_FLOOR.
        st.turbulence += (rawSigma - st.turbulence) * 0.25; // exponential smoothing

        if (st.turbulence < REVEAL_FLOOR) return; // calm air
        // 0.11 gives 0.5; full intensity at 0.185.
        double intensity = Mth.clamp((st.turbulence - REVEAL_FLOOR) / 0.15, 0.0, 1.0);
        double rSlop = ship.hasShape()
                ? Math.max(2.0, ship.shape().halfExtent(1.0, 0.0))
                : Math.max(2.0, (ship.bounds().maxX - ship.bounds().minX) * 0.5);
        // The requested rate runs from 2 to 8, times scale.
        int n = FxUtil.count(rng, (2.0 + 6.0 * intensity) * scale);
        for (int i = 0; i < n; i++) {
            // The box spans ±1.1 rSlop horizontally and ±0.6 rSlop vertically.
            Vec3 q = ship.center()
                    .add(
                            (rng.nextDouble() - 0.5) * rSlop * 2.2,
                            (rng.nextDouble() - 0.5) * rSlop * 1.2,
                            (rng.nextDouble() - 0.5) * rSlop * 2.2);
            // This overwrites the registers, so they are read on the next line.
            WakeField.sample(q.x, q.y, q.z, ownerId);
            double sx = WakeField.outX(), sy = WakeField.outY(), sz = WakeField.outZ();
            double mag2 = sx * sx + sy * sy + sz * sz;
            if (mag2 < (REVEAL_FLOOR / 2) * (REVEAL_FLOOR / 2)) continue;
            // Carrier velocity rides along with the vortex swirl so the reveal reads as local air trailing the hull.
            FxUtil.wash(
                    level,
                    false,
                    q.x,
                    q.y,
                    q.z,
                    sx + ship.velocity().x * 0.2,
                    sy + ship.velocity().y * 0.2,
                    sz + ship.velocity().z * 0.2,
                    0.4f + rng.nextFloat() * 0.5f,
                    12 + rng.nextInt(10),
                    (float) (0.18 + 0.22 * intensity));
        }
    }
}
