package dev.levi.vaportrails.sable;

import dev.levi.vaportrails.fx.HullShape;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.plot.ClientLevelPlot;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Builds the column mask and convex outline of a ship, spread across several
 * calls instead of one tick.
 *
 * The walk goes over whole chunk sections: {@code LevelChunkSection.hasOnlyAir}
 * skips empty 16×16×16 sections, and each {@link #step()} only scans a limited
 * number of non-empty ones.
 */
final class HullScan {

    /** A ship wider than this along X or Z is not scanned. */
    private static final int MAX_SPAN = 192;

    /** Non-empty sections scanned per {@link #step()} call. */
    private static final int SECTION_BUDGET = 6;

    private final int minX, minZ, sizeX, sizeZ;
    private final boolean[] filled;
    private final short[] floorY, ceilY;

    private final List<LevelChunk> pending = new ArrayList<>();
    private int chunkCursor, sectionCursor, found;

    private HullScan(int minX, int minZ, int sizeX, int sizeZ) {
        this.minX = minX;
        this.minZ = minZ;
        this.sizeX = sizeX;
        this.sizeZ = sizeZ;
        // Both sizes are capped at MAX_SPAN, so each array holds at most 192 × 192 = 36864 cells.
        int cells = sizeX * sizeZ;
        this.filled = new boolean[cells];
        this.floorY = new short[cells];
        this.ceilY = new short[cells];
    }

    /**
     * null when there is nothing to scan: no plot, no bounds, no loaded chunks,
     * or a ship wider than {@link #MAX_SPAN}.
     */
    static HullScan start(ClientSubLevel sub) {
        ClientLevelPlot plot = sub.getPlot();
        if (plot == null) return null;
        BoundingBox3ic bounds = plot.getBoundingBox();
        if (bounds == null) return null;

        int sizeX = bounds.maxX() - bounds.minX() + 1;
        int sizeZ = bounds.maxZ() - bounds.minZ() + 1;
        // An inverted bounding box gives a size of zero or less and is rejected here, along with
        // over-wide ships.
        if (sizeX <= 0 || sizeZ <= 0 || sizeX > MAX_SPAN || sizeZ > MAX_SPAN) return null;

        HullScan scan = new HullScan(bounds.minX(), bounds.minZ(), sizeX, sizeZ);
        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk != null) scan.pending.add(chunk);
        }
        return scan.pending.isEmpty() ? null : scan;
    }

    /** @return true once every chunk has been read, and the mask is final */
    boolean step() {
        int budget = SECTION_BUDGET;
        while (chunkCursor < pending.size()) {
            LevelChunk chunk = pending.get(chunkCursor);
            LevelChunkSection[] sections = chunk.getSections();
            ChunkPos pos = chunk.getPos();
            int baseX = pos.getMinBlockX(), baseZ = pos.getMinBlockZ();

            for (; sectionCursor < sections.length; sectionCursor++) {
                LevelChunkSection section = sections[sectionCursor];
                // The section index maps straight to height: with a minimum build height of -64,
                // index 2 starts at y = -32.
                int baseY = chunk.getMinBuildHeight() + sectionCursor * 16;
                if (section == null || section.hasOnlyAir()) continue;

                scanSection(section, baseX, baseY, baseZ);
                // Only non-empty sections use up the budget. Advancing the cursor first makes the
                // next call resume after this section instead of scanning it twice.
                if (--budget <= 0) {
                    sectionCursor++;
                    return false;
                }
            }
            sectionCursor = 0;
            chunkCursor++;
        }
        return true;
    }

    private void scanSection(LevelChunkSection section, int baseX, int baseY, int baseZ) {
        for (int y = 0; y < 16; y++) {
            int localY = baseY + y;
            for (int z = 0; z < 16; z++) {
                int dz = baseZ + z - minZ;
                // Blocks outside the plot bounds are ignored. The Z check sits outside the X loop
                // so a whole row is skipped at once.
                if (dz < 0 || dz >= sizeZ) continue;
                for (int x = 0; x < 16; x++) {
                    if (section.getBlockState(x, y, z).isAir()) continue;
                    int dx = baseX + x - minX;
                    if (dx < 0 || dx >= sizeX) continue;

                    // Column-major by X: with sizeZ 10, dx 2 and dz 3 give index 23. finish() and
                    // HullShape rely on this same layout.
                    int idx = dx * sizeZ + dz;
                    if (!filled[idx]) {
                        filled[idx] = true;
                        floorY[idx] = (short) localY;
                        ceilY[idx] = (short) localY;
                        found++;
                    } else if (localY < floorY[idx]) {
                        floorY[idx] = (short) localY;
                    } else if (localY > ceilY[idx]) {
                        ceilY[idx] = (short) localY;
                    }
                }
            }
        }
    }

    /**
     * The filled columns plus their convex outline. Each outline vertex sits at
     * the column centre, halfway between that column's floor and ceiling.
     */
    HullShape finish() {
        if (found == 0) return null;

        // Packed dx << 16 | dz, in column order.
        int[] columns = new int[found];
        int n = 0;
        for (int dx = 0; dx < sizeX; dx++) {
            for (int dz = 0; dz < sizeZ; dz++) {
                if (filled[dx * sizeZ + dz]) columns[n++] = dx << 16 | dz;
            }
        }

        int[] hull = convexHull(columns);
        float[] hx = new float[hull.length];
        float[] hy = new float[hull.length];
        float[] hz = new float[hull.length];
        for (int i = 0; i < hull.length; i++) {
            int packed = columns[hull[i]];
            int dx = packed >>> 16, dz = packed & 0xffff;
            hx[i] = minX + dx + 0.5f;
            hz[i] = minZ + dz + 0.5f;
            // Halfway between floor and ceiling: a floor of 60 and a ceiling of 65 give 62.5.
            hy[i] = (floorY[dx * sizeZ + dz] + ceilY[dx * sizeZ + dz]) * 0.5f;
        }
        return new HullShape(minX, minZ, sizeZ, columns, floorY, ceilY, hx, hy, hz);
    }

    /** Monotone chain. Hull vertex indices into {@code pts}, in order around the loop. */
    private static int[] convexHull(int[] pts) {
        int n = pts.length;
        // With fewer than three columns, every column is returned as the outline.
        if (n < 3) {
            int[] all = new int[n];
            for (int i = 0; i < n; i++) all[i] = i;
            return all;
        }
        int[] stack = new int[n * 2 + 1];
        int k = 0;

        for (int i = 0; i < n; i++) {
            while (k >= 2 && cross(pts[stack[k - 2]], pts[stack[k - 1]], pts[i]) <= 0) k--;
            stack[k++] = i;
        }
        // The upper pass never pops below this mark, so the lower chain stays intact.
        int lower = k + 1;
        for (int i = n - 2; i >= 0; i--) {
            while (k >= lower && cross(pts[stack[k - 2]], pts[stack[k - 1]], pts[i]) <= 0) k--;
            stack[k++] = i;
        }

        // The last pushed point repeats the first one and is dropped. Collinear columns reduce to
        // their two end points.
        int count = Math.max(1, k - 1);
        int[] out = new int[count];
        System.arraycopy(stack, 0, out, 0, count);
        return out;
    }

    /**
     * Positive when a, b and c turn counter-clockwise in (x, z). The result is computed in long.
     */
    private static long cross(int a, int b, int c) {
        long ax = a >>> 16, az = a & 0xffff;
        long bx = b >>> 16, bz = b & 0xffff;
        long cx = c >>> 16, cz = c & 0xffff;
        return (bx - ax) * (cz - az) - (bz - az) * (cx - ax);
    }
}
