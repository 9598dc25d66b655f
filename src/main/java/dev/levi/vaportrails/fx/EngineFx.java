package dev.levi.vaportrails.fx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** Startup smoke from an engine whose running edge rises. */
public final class EngineFx {

    /** Ticks of smoke after an engine starts. */
    private static final int STARTUP_TICKS = 30;

    private EngineFx() {}

    public static void tick(ClientLevel level, ShipCtx ship, RandomSource r) {
        double scale = Budget.emissionScale();
        for (ShipCtx.EngineCtx engine : ship.engines()) {
            EngineFxState st = engine.st();
            // An engine already running when first seen gets no startup smoke.
            if (st.runInit && engine.running() && !st.wasRunning) st.startupTicks = STARTUP_TICKS;
            st.runInit = true;
            st.wasRunning = engine.running();
            if (st.startupTicks <= 0) continue;
            st.startupTicks--;
            if (!(scale > 0.0)) continue;

            // Thickest on the first tick, thinning out to the last.
            double fade = (double) st.startupTicks / STARTUP_TICKS;
            int n = FxUtil.count(r, (1.0 + 3.0 * fade) * scale);
            for (int i = 0; i < n; i++) {
                Vec3 pos = engine.pos().add((r.nextDouble() - 0.5) * 0.6, 0.6, (r.nextDouble() - 0.5) * 0.6);
                Vec3 vel = ship.velocityAt(pos).scale(0.5)
                        .add((r.nextDouble() - 0.5) * 0.02, 0.04 + r.nextDouble() * 0.03, (r.nextDouble() - 0.5) * 0.02);
                FxUtil.smokeVapor(level, false, 0.35f + r.nextFloat() * 0.2f, pos.x, pos.y, pos.z,
                        vel.x, vel.y, vel.z, 0.6f + r.nextFloat() * 0.4f, 30 + r.nextInt(20), 0.6f, 2.2f);
            }
        }
    }
}
