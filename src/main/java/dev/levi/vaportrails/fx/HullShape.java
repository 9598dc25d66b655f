package dev.levi.vaportrails.fx;

import net.minecraft.util.RandomSource;

/**
 * Hull geometry baked from a ship's structure in its local frame: per-column floor heights and a
 * set of hull points used as a support function.
 */
public final class HullShape {

    /**
     * Column offsets are relative to minX/minZ in the ship's local block grid.
     */
    private final int minX;
    private final int minZ;
    private final int sizeZ;
    /** {@code (dx << 16) | dz} for every populated column. */
    private final int[] columns;
    /** Floor height per cell, indexed {@code dx * sizeZ + dz}. */
    private final short[] floorY;
    /** Ceiling height per cell, same indexing. */
    private final short[] ceilY;
    private final float[] hullX;
    private final float[] hullY;
    private final float[] hullZ;

    /**
     * The arrays are held by reference, so later changes by the caller show up here.
     */
    public HullShape(int minX, int minZ, int sizeZ, int[] columns, short[] floorY, short[] ceilY,
                     float[] hullX, float[] hullY, float[] hullZ) {
        this.minX = minX;
        this.minZ = minZ;
        this.sizeZ = sizeZ;
        this.columns = columns;
        this.floorY = floorY;
        this.ceilY = ceilY;
        this.hullX = hullX;
        this.hullY = hullY;
        this.hullZ = hullZ;
    }

    public boolean valid() {
        return columns.length > 0 && hullX.length > 0;
    }

    public int columnCount() {
        return columns.length;
    }

    /** Farthest hull point along a horizontal direction; writes {@code {x,y,z}} into {@code out}. */
    public void extreme(double dx, double dz, double[] out) {
        int best = 0;
        // Needs at least one hull point. With none, the read of index 0 fails, so check valid()
        // first.
        double bestScore = -Double.MAX_VALUE;
        for (int i = 0; i < hullX.length; i++) {
            double s = hullX[i] * dx + hullZ[i] * dz;
            if (s > bestScore) {
                bestScore = s;
                best = i;
            }
        }
        out[0] = hullX[best];
        out[1] = hullY[best];
        out[2] = hullZ[best];
    }

    /** Half the span of the hull points along a horizontal direction, at least 0.5. */
    public double halfExtent(double dx, double dz) {
        double lo = Double.MAX_VALUE;
        double hi = -Double.MAX_VALUE;
        for (int i = 0; i < hullX.length; i++) {
            double s = hullX[i] * dx + hullZ[i] * dz;
            if (s < lo) lo = s;
            if (s > hi) hi = s;
        }
        // With no points lo > hi, which makes the span negative and returns the 0.5 floor.
        return Math.max(0.5, (hi - lo) * 0.5);
    }

    /** A random occupied column's centre and floor height. Writes {@code {x,y,z}} into out. */
    public void pickColumn(RandomSource rng, double[] out) {
        // Needs at least one column. Every column is equally likely whatever its size.
        int i = rng.nextInt(columns.length);
        int packed = columns[i];
        // dx sits in the high 16 bits and dz in the low 16, so both must fit in 0..65535. For
        // example, dx 3 and dz 5 pack to 0x30005.
        int dx = packed >>> 16;
        int dz = packed & 0xFFFF;
        out[0] = minX + dx + 0.5;
        out[1] = floorY[dx * sizeZ + dz];
        out[2] = minZ + dz + 0.5;
    }
}
