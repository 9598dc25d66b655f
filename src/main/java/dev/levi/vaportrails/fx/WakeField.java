package dev.levi.vaportrails.fx;

import dev.levi.vaportrails.VTConfig;

import java.util.Arrays;

import net.minecraft.world.phys.Vec3;

/**
 * Client-side model of a ship's wingtip trailing vortices as a field of short straight vortex cores.
 *
 * <ul>
 *   <li><b>Core.</b> A segment centred on a position along a unit axis with a half-length, a signed circulation
 *       {@code strength}, a Rankine {@code coreRadius}, an influence {@code reach} beyond which the field is zero, an
 *       owner tag and a lifetime in ticks.
 *   <li><b>Rankine profile.</b> {@code u = G·r / a²} inside the core, {@code u = G / r} outside, scaled by the squared
 *       remaining life fraction and a linear fade to zero at {@code reach}.
 *   <li><b>Storage.</b> A fixed {@code MAX_CORES}-slot ring that overwrites its oldest slot when full, plus a
 *       {@code TABLE}-bucket linked spatial hash rebuilt each tick. All storage is primitive and pre-allocated.
 *   <li><b>Output.</b> The summed velocity lands in {@code outX/outY/outZ}; {@link #disturbance(double, double,
 *       double, int)} returns its magnitude.
 * </ul>
 *
 * <p>{@link #deposit} is the shedding input and {@link #sample} the query.
 */
public final class WakeField {

    private static final int MAX_CORES = 1024;
    /**
     * Twice the slot count, and a power of two, which hashCell's mask needs. With 1024 slots this
     * is 2048 buckets, so the mask is 2047.
     */
    private static final int TABLE = MAX_CORES * 2;
    /**
     * sample scans only the 27 cells around the query point, so this must exceed the farthest
     * reach from a core's centre. With reach 12 and a half-length of at most 7.2 (the shedder caps
     * spacing at 12), that is about 14 blocks.
     */
    static final double CELL = 16.0;

    /** Upper bound (blocks) on a core's influence radius. */
    static final double MAX_REACH = 12.0;

    // ---- ring storage: parallel primitive arrays, one slot per core ---------
    private static final double[] posX = new double[MAX_CORES];
    private static final double[] posY = new double[MAX_CORES];
    private static final double[] posZ = new double[MAX_CORES];
    private static final double[] axisX = new double[MAX_CORES];
    private static final double[] axisY = new double[MAX_CORES];
    private static final double[] axisZ = new double[MAX_CORES];
    private static final double[] strength = new double[MAX_CORES];
    private static final double[] coreRadius = new double[MAX_CORES];
    private static final double[] reach = new double[MAX_CORES];
    private static final double[] halfLength = new double[MAX_CORES];
    private static final int[] age = new int[MAX_CORES];
    private static final int[] life = new int[MAX_CORES]; // 0 = free
    private static final int[] owner = new int[MAX_CORES];
    // ---- spatial hash: bucket → id, next-in-bucket link ---------------------
    private static final int[] head = new int[TABLE]; // -1 = empty bucket
    /**
     * Links are valid only for slots hashed by the latest tick; unlinked slots keep stale values.
     */
    private static final int[] next = new int[MAX_CORES];
    /** Buckets one sample has walked, so two of its 27 cells that share a bucket walk it once. */
    private static final int[] walked = new int[27];

    /**
     * Next slot to write, round-robin, so a full ring overwrites the oldest deposit.
     */
    private static int cursor;
    private static int liveCount;
    /**
     * Every sample overwrites these, so read them before the next sample or disturbance call.
     */
    private static double outX;
    private static double outY;
    private static double outZ;

    static {
        // An empty table lets a sample before the first tick walk no chains.
        Arrays.fill(head, -1);
    }

    private WakeField() {}

    // ---- shedding input ------------------------------------------------------

    /**
     * Deposit one trailing core. {@code circulation} is the signed strength; the core radius is derived from
     * {@code span} and the half-length from {@code spacing}. Never allocates; a full ring overwrites the oldest slot.
     */
    public static void deposit(
            Vec3 pos,
            Vec3 axis,
            double circulation,
            double span,
            double spacing,
            int ownerId,
            int lifeTicks) {
        int slot = cursor;
        cursor = (cursor + 1) % MAX_CORES;
        // This count is provisional; tick recounts it from scratch, which also covers a
        // non-positive lifeTicks.
        if (life[slot] <= 0) liveCount++; // claiming a free slot; an overwrite keeps the count
        posX[slot] = pos.x;
        posY[slot] = pos.y;
        posZ[slot] = pos.z;
        axisX[slot] = axis.x;
        axisY[slot] = axis.y;
        axisZ[slot] = axis.z;
        // span 20 gives rc 1.6 and reach 9.6; any span of 50 or more gives rc 4 and reach 12.
        double rc = clamp(span * 0.08, 0.8, 4.0);
        coreRadius[slot] = rc;
        reach[slot] = Math.min(MAX_REACH, rc * 6.0);
        // Segments are 1.2 times the spacing long, so consecutive cores overlap. Spacing 3 gives a
        // half-length of 1.8.
        halfLength[slot] = Math.max(1.5, spacing * 0.6);
        strength[slot] = circulation;
        // An overwritten slot restarts at full life.
        age[slot] = 0;
        life[slot] = lifeTicks;
        owner[slot] = ownerId;
    }

    // ---- per-tick lifecycle --------------------------------------------------

    /**
     * Age cores, sink them slightly and rebuild the spatial hash; call once per tick before any {@link #sample}.
     * Expired slots are freed.
     */
    public static void tick() {
        // Cleared even when idle, so no chain can point at a freed slot.
        Arrays.fill(head, -1);
        if (liveCount == 0) return; // nothing live: skip the full-array pass
        liveCount = 0;
        for (int i = 0; i < MAX_CORES; i++) {
            if (life[i] <= 0) continue;
            // Age increments before the test, so a hashed core always has age < life and
            // accumulate's life fraction never reaches zero.
            if (++age[i] >= life[i]) {
                life[i] = 0;
                continue;
            }
            // At 20 ticks per second this is 0.3 blocks per second. The drift happens before
            // hashing so the bucket matches the new position.
            posY[i] -= 0.015; // slow downward drift of the wake
            liveCount++;

            // Cores are prepended, so a chain lists higher slots first.
            int c = hash(posX[i], posY[i], posZ[i]);
            next[i] = head[c];
            head[c] = i;
        }
    }

    // ---- query ---------------------------------------------------------------

    /**
     * Sum the induced velocity of every live core near a world point into {@link #outX}/{@link #outY}/{@link #outZ}.
     * {@code ignoreShipKey} skips that ship's young cores.
     */
    public static void sample(double px, double py, double pz, int ignoreShipKey) {
        outX = 0;
        outY = 0;
        outZ = 0;
        if (liveCount == 0) return;
        // floor keeps negative coordinates in the lower cell: -0.5 maps to cell -1, not 0.
        int cx0 = floorDiv(px), cy0 = floorDiv(py), cz0 = floorDiv(pz);
        int n = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int c = hashCell(cx0 + dx, cy0 + dy, cz0 + dz);
                    int k = 0;
                    while (k < n && walked[k] != c) k++;
                    if (k < n) continue;
                    walked[n++] = c;
                    for (int i = head[c]; i != -1; i = next[i]) accumulate(i, px, py, pz, ignoreShipKey);
                }
            }
        }
    }

    /** Adds the velocity one core induces at {@code (px, py, pz)} into the accumulator registers. */
    private static void accumulate(int i, double px, double py, double pz, int ignoreShipKey) {
        // A fresh core belongs to whoever shed it; never let the emitter feel itself.
        if (ignoreShipKey != 0 && owner[i] == ignoreShipKey && age[i] < 40) return; // 2 s self-exclusion

        // The axis must be unit length for axial and the perpendicular to be true distances.
        double apx = px - posX[i], apy = py - posY[i], apz = pz - posZ[i]; // centre → point
        // Axial projection: how far along the axis the foot of the perpendicular lies.
        double axial = apx * axisX[i] + apy * axisY[i] + apz * axisZ[i];
        // Segment ends cut off sharply, with no taper.
        if (axial < -halfLength[i] || axial > halfLength[i]) return; // beyond an end: skip this segment

        // Perpendicular vector from the axis to the point (magnitude = radial distance r).
        double rpx = apx - axisX[i] * axial, rpy = apy - axisY[i] * axial, rpz = apz - axisZ[i] * axial;
        double rSq = rpx * rpx + rpy * rpy + rpz * rpz;
        double maxR = reach[i];
        // Outside the influence radius the contribution is zero.
        if (rSq > maxR * maxR) return;
        // Near-axis guard: a point on the line has no defined heading and would divide by r ≈ 0.
        if (rSq < 1e-8) return;
        // Both squared tests run first so rejected cores cost no sqrt.
        double r = Math.sqrt(rSq);

        // Rankine scalar: linear (solid-body) inside the core, 1/r outside.
        double rc = coreRadius[i];
        double speed;
        // Continuous at r = rc. With G 0.8 and rc 2, r 1 gives 0.2, r 2 gives 0.4 and r 4 gives
        // 0.2.
        if (r < rc) speed = strength[i] * r / (rc * rc);
        else speed = strength[i] / r;
        // Fade with the squared remaining life fraction and linearly to zero at the reach radius.
        double lifeFrac = 1.0 - (double) age[i] / life[i];
        // At age 20 of 80 and r 6 of reach 12, the factor is 0.5625 × 0.5, about 0.28.
        speed *= lifeFrac * lifeFrac * (1.0 - r / maxR);

        // Direction: axis × r̂.
        double inv = 1.0 / r;
        double nx = rpx * inv, ny = rpy * inv, nz = rpz * inv;
        // The sign of strength sets the swirl direction, so the ±circulation pair turns opposite
        // ways.
        outX += (axisY[i] * nz - axisZ[i] * ny) * speed;
        outY += (axisZ[i] * nx - axisX[i] * nz) * speed;
        outZ += (axisX[i] * ny - axisY[i] * nx) * speed;
    }

    /** |u| at a point — the turbulence magnitude as a scalar. */
    public static double disturbance(double px, double py, double pz, int ignoreShipKey) {
        sample(px, py, pz, ignoreShipKey);
        // The vector stays in the registers for the out accessors.
        return Math.sqrt(outX * outX + outY * outY + outZ * outZ);
    }

    // ---- output registers ----------------------------------------------------

    /** {@link #sample} — summed {@code u} x component of the last query. */
    public static double outX() {
        return outX;
    }

    /** {@link #sample} — summed {@code u} y component of the last query. */
    public static double outY() {
        return outY;
    }

    /** {@link #sample} — summed {@code u} z component of the last query. */
    public static double outZ() {
        return outZ;
    }

    // ---- diagnostics ---------------------------------------------------------

    /** True when no core is live, so a caller can skip sampling outright. */
    public static boolean idle() {
        return liveCount == 0;
    }

    /** Live cores currently resident in the hash. */
    public static int liveCount() {
        return liveCount;
    }

    // ---- lifecycle -----------------------------------------------------------

    /** Free every slot and clear the hash. Arrays are reused, never reallocated. */
    public static void reset() {
        // Other arrays keep stale values, but deposit rewrites every field of a slot it claims.
        Arrays.fill(life, 0);
        Arrays.fill(head, -1);
        cursor = 0;
        liveCount = 0;
    }

    /** Lifetime in ticks for a wing core — seconds from {@link VTConfig#WAKE_TURB_LIFETIME}. */
    public static int lifeTicks() {
        // 20 ticks per second, truncated: 6 s gives 120.
        return (int) (VTConfig.WAKE_TURB_LIFETIME.get() * 20.0);
    }

    // ---- hashing -------------------------------------------------------------

    static int floorDiv(double v) {
        return (int) Math.floor(v / CELL);
    }

    static int hash(double px, double py, double pz) {
        return hashCell(floorDiv(px), floorDiv(py), floorDiv(pz));
    }

    /** 3-prime XOR hash → bucket in {@code [0, TABLE)}; collisions just chain in the linked bucket. */
    static int hashCell(int cx, int cy, int cz) {
        // int overflow wraps here, which is harmless for hashing.
        int hsh = (cx * 73856093) ^ (cy * 19349663) ^ (cz * 83492791);
        // The mask also makes negative hashes non-negative.
        return hsh & (TABLE - 1);
    }

    // ---- helpers -------------------------------------------------------------

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }
}
