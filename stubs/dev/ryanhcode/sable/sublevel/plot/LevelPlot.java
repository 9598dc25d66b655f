// Stand-in for Sable 1.2.2: the chunks that hold a sub-level's blocks in plot coordinates, and their box.
// The host builds a ship with setBlock and setBlockEntity; the box only grows.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class LevelPlot {
    private final Level level;
    private final Map<Long, PlotChunkHolder> chunks = new LinkedHashMap<>();
    private BoundingBox3i box;

    public LevelPlot(Level level) {
        this.level = level;
    }

    /** Null while the plot holds no block. */
    public BoundingBox3ic getBoundingBox() {
        return box;
    }

    public Collection<PlotChunkHolder> getLoadedChunks() {
        return chunks.values();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        chunk(pos).setBlockState(pos, state, false);
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        box = box == null ? new BoundingBox3i(x, y, z, x, y, z) : new BoundingBox3i(
                Math.min(box.minX(), x), Math.min(box.minY(), y), Math.min(box.minZ(), z),
                Math.max(box.maxX(), x), Math.max(box.maxY(), y), Math.max(box.maxZ(), z));
    }

    public void setBlockEntity(BlockEntity be) {
        setBlock(be.getBlockPos(), be.getBlockState());
        chunk(be.getBlockPos()).setBlockEntity(be);
    }

    private LevelChunk chunk(BlockPos pos) {
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        return chunks.computeIfAbsent(ChunkPos.asLong(cx, cz),
                k -> new PlotChunkHolder(new LevelChunk(level, new ChunkPos(cx, cz)))).getChunk();
    }
}
