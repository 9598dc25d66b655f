// Stand-in for Minecraft 1.21.1 (Mojang names): a 16x16x16 section of block states.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private int nonEmptyBlockCount;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[(y << 8) | (z << 4) | x];
    }

    /** Returns the state that was there. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        // Only the non-air count is kept here, where Minecraft also counts ticking blocks and
        // fluids.
        int i = (y << 8) | (z << 4) | x;
        BlockState old = states[i];
        if (!old.isAir()) nonEmptyBlockCount--;
        if (!state.isAir()) nonEmptyBlockCount++;
        states[i] = state;
        return old;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }
}
