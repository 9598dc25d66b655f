/*
 * Keeps a fixed pool of reusable event slots. queue fills a free slot, or evicts the oldest, with
 * the bounds' centre, half-widths, base height and a duration that grows with size. tick must run
 * once per client tick: it ages each active event, retires it once its age reaches the duration,
 * and hands it to the assembling or settling emitter, scaled by the budget emission scale and
 * configured intensity. reset deactivates every slot.
 */
package dev.levi.vaportrails.fx;

import dev.levi.vaportrails.VTConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Contraption assembly / disassembly spectacle: ground-wash, spray and smoke played over the
 * contraption's bounds for a short while after it assembles or comes apart.
 */
public final class AssemblyFx {

    /**
     * Fixed slot count; queue never allocates, so a ninth concurrent event overwrites the oldest
     * one.
     */
    private static final int MAX_EVENTS = 8;

    /**
     * Mutable slot reused across events; only slots with active set are played by tick.
     */
    private static final class Event {
        boolean active;
        boolean assembling;
        double cx, cy, cz, halfX, halfZ, baseY;
        int age, duration;
    }

    private static final Event[] EVENTS = new Event[MAX_EVENTS];
    static {
        // Preallocating every slot lets queue and tick walk the array without null checks.
        for (int i = 0; i < MAX_EVENTS; i++) EVENTS[i] = new Event();
    }

    private AssemblyFx() {}

    /** Queues an assemble or disassemble spectacle over {@code bounds}. */
    public static void queue(boolean assembling, AABB bounds) {
        if (!VTConfig.ASSEMBLY_ENABLED.get()) return;
        Event e = null;
        for (Event c : EVENTS) {
            if (!c.active) {
                e = c;
                break;
            }
        }
        // Every slot is busy: take the one with the largest age; ties keep the lowest index
        // because the comparison is strict.
        if (e == null) {
            e = EVENTS[0];
            for (Event c : EVENTS) {
                if (c.age > e.age) e = c; // evict the oldest
            }
        }
        Vec3 c = bounds.getCenter();
        e.active = true;
        e.assembling = assembling;
        e.cx = c.x;
        e.cy = c.y;
        e.cz = c.z;
        // Half-widths are floored at 0.75 so thin or degenerate bounds still spread particles over
        // some area.
        e.halfX = Math.max(0.75, (bounds.maxX - bounds.minX) * 0.5);
        e.halfZ = Math.max(0.75, (bounds.maxZ - bounds.minZ) * 0.5);
        e.baseY = bounds.minY;
        e.age = 0;
        double half = Math.max(e.halfX, e.halfZ);
        int base = assembling ? 26 : 38;
        // Example: a 4-block half-width while assembling gives 26 + 6 = 32 ticks; the size term
        // caps at 24, so durations span 26..50 assembling and 38..62 disassembling.
        e.duration = base + (int) Mth.clamp(half * 1.5, 0.0, 24.0);
    }

    public static boolean busy() {
        for (Event e : EVENTS) {
            if (e.active) return true;
        }
        return false;
    }

    public static void tick(ClientLevel level, RandomSource r) {
        double scale = Budget.emissionScale() * VTConfig.ASSEMBLY_INTENSITY.get();
        for (Event e : EVENTS) {
            if (!e.active) continue;
            // The expiry test uses the old age, so an event plays exactly duration ticks, while
            // the emitters read the already incremented e.age.
            int age = e.age++;
            if (age >= e.duration) {
                e.active = false;
                continue;
            }
            // The negated test also skips a NaN scale; ageing above still runs, so events expire
            // on time even when nothing is emitted.
            if (!(scale > 0.0)) continue;
            if (e.assembling) assembling(level, r, e, scale);
            else settling(level, r, e, scale);
        }
    }

    private static void assembling(ClientLevel level, RandomSource r, Event e, double scale) {
        // Because tick has already incremented e.age, p runs from 1/duration up to exactly 1 on
        // the final frame.
        double p = (double) e.age / e.duration;
        double half = Math.max(e.halfX, e.halfZ);

        // Ring phase: q maps p from 0..0.35 onto 0..1, so the radius grows from 0.35 to 1.35 times
        // half while burst falls from 1 to 0.
        if (p < 0.35) {
            // An expanding ring of ground debris or spray around the centre, strongest at the start.
            double q = p / 0.35;
            double ring = half * (0.35 + 1.0 * q);
            double burst = 1.0 - q;
            int n = FxUtil.count(r, (6.0 + half * 1.2) * burst * scale);
            for (int i = 0; i < n; i++) {
                double ang = r.nextDouble() * (Math.PI * 2.0);
                double px = e.cx + Math.cos(ang) * ring * (0.9 + r.nextDouble() * 0.2);
                double pz = e.cz + Math.sin(ang) * ring * (0.9 + r.nextDouble() * 0.2);
                FxUtil.Probe pr = FxUtil.probeDown(level, px, e.baseY + 1.0, pz, 8.0);
                // Points with no surface found within 8 blocks below the probe start are skipped.
                if (pr.type() == FxUtil.SurfaceType.NONE) continue;
                double dx = Math.cos(ang) * (0.18 + 0.22 * burst);
                double dz = Math.sin(ang) * (0.18 + 0.22 * burst);
                // Water gets splashes and foam; any other surface throws particles of the probed
                // block at three times the outward speed, plus ground wash.
                if (pr.type() == FxUtil.SurfaceType.WATER) {
                    FxUtil.vanilla(level, false, ParticleTypes.SPLASH,
                            px, pr.surfaceY() + 0.1, pz, dx, 0.25 * burst, dz);
                    FxUtil.foam(level, false, px, pr.surfaceY() + 0.02, pz,
                            dx * 0.5, dz * 0.5, 0.35f, 30 + r.nextInt(20), 0.85f);
                } else {
                    FxUtil.vanilla(level, false, new BlockParticleOption(ParticleTypes.BLOCK, pr.state()),
                            px, pr.surfaceY() + 0.2, pz, dx * 3.0, 0.35 * burst, dz * 3.0);
                    FxUtil.wash(level, false, px, pr.surfaceY() + 0.4, pz, dx, 0.05, dz,
                            0.7f + r.nextFloat() * 0.4f, 18 + r.nextInt(12), 0.35f);
                }
            }
        }

        // Smoke sinking around the hull base, fading out over the event.
        double rise = 1.0 - p;
        // The smoke count falls linearly with progress, reaching zero on the last frame where p is
        // 1.
        int n = FxUtil.count(r, (3.0 + half * 0.8) * rise * scale);
        for (int i = 0; i < n; i++) {
            double px = e.cx + (r.nextDouble() - 0.5) * e.halfX * 2.0;
            double pz = e.cz + (r.nextDouble() - 0.5) * e.halfZ * 2.0;
            FxUtil.smokeVapor(level, false, 0.62f + r.nextFloat() * 0.15f,
                    px, e.baseY + r.nextDouble() * 0.8, pz,
                    (r.nextDouble() - 0.5) * 0.03, -0.02 - r.nextDouble() * 0.03, (r.nextDouble() - 0.5) * 0.03,
                    0.5f + r.nextFloat() * 0.4f, 24 + r.nextInt(18), 0.5f, 1.4f);
        }
    }

    private static void settling(ClientLevel level, RandomSource r, Event e, double scale) {
        double p = (double) e.age / e.duration;
        double half = Math.max(e.halfX, e.halfZ);
        // Full strength for the first quarter, then fading out.
        double bloom = p < 0.25 ? 1.0 : Math.max(0.0, 1.0 - (p - 0.25) / 0.75);
        int n = FxUtil.count(r, (4.0 + half * 1.0) * bloom * scale);
        for (int i = 0; i < n; i++) {
            double px = e.cx + (r.nextDouble() - 0.5) * e.halfX * 2.2;
            double pz = e.cz + (r.nextDouble() - 0.5) * e.halfZ * 2.2;
            // Samples cover a footprint 10% wider than the bounds and probe 10 blocks down from
            // 1.5 above the base.
            FxUtil.Probe pr = FxUtil.probeDown(level, px, e.baseY + 1.5, pz, 10.0);
            if (pr.type() == FxUtil.SurfaceType.NONE) continue;
            double dx = px - e.cx;
            double dz = pz - e.cz;
            // The push points outward from the centre; a sample landing on the centre gets no
            // horizontal push instead of a division by zero.
            double len = Math.sqrt(dx * dx + dz * dz);
            double ox = len < 1.0e-4 ? 0.0 : (dx / len) * 0.05 * bloom;
            double oz = len < 1.0e-4 ? 0.0 : (dz / len) * 0.05 * bloom;
            if (pr.type() == FxUtil.SurfaceType.WATER) {
                FxUtil.vanilla(level, false, ParticleTypes.SPLASH,
                        px, pr.surfaceY() + 0.1, pz, ox * 2.0, 0.15 * bloom, oz * 2.0);
                FxUtil.foam(level, false, px, pr.surfaceY() + 0.02, pz,
                        ox, oz, 0.3f + r.nextFloat() * 0.2f, 40 + r.nextInt(25), 0.8f);
            } else {
                FxUtil.vanilla(level, false, new BlockParticleOption(ParticleTypes.BLOCK, pr.state()),
                        px, pr.surfaceY() + 0.15, pz, ox * 2.0, 0.12 * bloom, oz * 2.0);
                FxUtil.smokeVapor(level, false, 0.68f + r.nextFloat() * 0.15f,
                        px, pr.surfaceY() + 0.3 + r.nextDouble() * 0.6, pz,
                        ox, 0.02 + r.nextDouble() * 0.02, oz,
                        0.6f + r.nextFloat() * 0.5f, 35 + r.nextInt(25), 0.45f, 1.6f);
            }
        }
    }

    /**
     * Deactivating every slot stops all playback; the remaining fields are overwritten by the next
     * queue.
     */
    public static void reset() {
        for (Event e : EVENTS) {
            e.active = false;
            e.age = 0;
        }
    }
}
