// Stand-in for Minecraft 1.21.1 (Mojang names): a chunk column of sections and its block entities.
// Sections are made on first write; an unwritten one is null and reads as air.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public BlockState getBlockState(BlockPos p) {
        int i = (p.getY() - getMinBuildHeight()) >> 4;
        if (i < 0 || i >= sections.length || sections[i] == null) return Blocks.AIR.defaultBlockState();
        return sections[i].getBlockState(p.getX() & 15, p.getY() & 15, p.getZ() & 15);
    }

    public BlockState setBlockState(BlockPos p, BlockState state, boolean isMoving) {
        int i = (p.getY() - getMinBuildHeight()) >> 4;
        if (sections[i] == null) sections[i] = new LevelChunkSection();
        // This returns the old state even when it equals the new one, where Minecraft returns null
        // for no change, and updates no heightmaps, lighting or block entities.
        return sections[i].setBlockState(p.getX() & 15, p.getY() & 15, p.getZ() & 15, state);
    }

    public void setBlockEntity(BlockEntity be) {
        blockEntities.put(be.getBlockPos(), be);
    }
}
