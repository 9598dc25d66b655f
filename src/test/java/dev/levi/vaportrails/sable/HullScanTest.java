package dev.levi.vaportrails.sable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.levi.vaportrails.fx.HullShape;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.plot.ClientLevelPlot;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class HullScanTest {

    private static final BlockState PLANKS = Blocks.OAK_PLANKS.defaultBlockState();

    /**
     * step returns false while sections remain beyond its per-step budget, so this loop runs every
     * step in one go; finish is called only after step has returned true.
     */
    private static HullShape scanAll(ClientSubLevel ship) {
        HullScan scan = HullScan.start(ship);
        while (!scan.step()) {
            // section budget used up: go on next tick
        }
        return scan.finish();
    }

    @Test
    void outlineKeepsTheCornerColumnsAtMidHeight() {
        // This gives seven columns: x 0 to 4 at z 0, then (2, 1), and (4, 2), whose two blocks at
        // y 60 and 65 share a single column.
        ClientLevelPlot plot = new ClientLevelPlot(new ClientLevel());
        for (int x = 0; x <= 4; x++) plot.setBlock(new BlockPos(x, 64, 0), PLANKS);
        plot.setBlock(new BlockPos(2, 64, 1), PLANKS); // on the edge from (0,0) to (4,2): not a corner
        plot.setBlock(new BlockPos(4, 60, 2), PLANKS);
        plot.setBlock(new BlockPos(4, 65, 2), PLANKS);

        HullShape shape = scanAll(new ClientSubLevel(plot, new Vector3d()));

        assertEquals(7, shape.columnCount());
        double[] out = new double[3];
        // Toward +z the extreme is column (4, 2) at its block centre. Toward -x it is column (0,
        // 0), whose single block gives y 64.
        shape.extreme(0.0, 1.0, out);
        assertArrayEquals(new double[] {4.5, 62.5, 2.5}, out, 1e-9); // halfway between floor 60 and ceiling 65
        shape.extreme(-1.0, 0.0, out);
        assertArrayEquals(new double[] {0.5, 64.0, 0.5}, out, 1e-9);
        // Column centres along x run from 0.5 to 4.5, so the half extent is 2.
        assertEquals(2.0, shape.halfExtent(1.0, 0.0), 1e-9);
        // Floors are 64 for the row columns and 60 for (4, 2), so only those two values can come
        // back.
        shape.pickColumn(new ClientLevel().getRandom(), out);
        assertTrue(out[1] == 60.0 || out[1] == 64.0, "a column's floor height");
    }

    @Test
    void scanResumesAfterItsSectionBudgetWithoutScanningASectionTwice() {
        ClientLevelPlot plot = new ClientLevelPlot(new ClientLevel());
        plot.setBlock(new BlockPos(0, 0, 0), PLANKS);
        LevelChunk chunk = plot.getLoadedChunks().iterator().next().getChunk();
        LevelChunkSection[] sections = chunk.getSections();
        // This is the index of the section that holds y 0, so sections first to first + 6 cover y
        // 0 to 111.
        int first = -chunk.getMinBuildHeight() >> 4;
        CountingSection[] counted = new CountingSection[7]; // one more than a step's budget
        for (int i = 0; i < counted.length; i++) {
            counted[i] = new CountingSection();
            // Each counting section replaces the chunk's own before its block is set, so the plank
            // is stored inside the counting section.
            sections[first + i] = counted[i];
            plot.setBlock(new BlockPos(0, i * 16, 0), PLANKS);
        }
        HullScan scan = HullScan.start(new ClientSubLevel(plot, new Vector3d()));

        // Six sections fit the first step's budget. The seventh is left for the second step, which
        // then reports done.
        assertFalse(scan.step());
        assertTrue(scan.step());
        // Exactly 256 reads in every section means the second step began at the seventh section
        // and scanned no section again.
        for (CountingSection section : counted) assertEquals(16 * 16, section.reads); // one z row of the plot
        double[] out = new double[3];
        scan.finish().extreme(1.0, 0.0, out);
        // A single column runs from floor 0 to ceiling 96, so its extreme y is 48.
        assertEquals((0 + 96) * 0.5, out[1], 1e-9);
    }

    private static final class CountingSection extends LevelChunkSection {
        int reads;

        @Override
        public BlockState getBlockState(int x, int y, int z) {
            // The section counts the read and then delegates, so the stored blocks stay visible to
            // the scan.
            reads++;
            return super.getBlockState(x, y, z);
        }
    }
}
