// Stand-in for Minecraft 1.21.1 (Mojang names): a world of chunks from y -64 to 320, with weather and time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class Level {
    public final RandomSource random = RandomSource.create();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private long gameTime;
    private float rainLevel;
    private float thunderLevel;

    /**
     * This is fixed for every level, where Minecraft takes the minimum height and the section
     * count from the level's dimension type.
     */
    public int getMinBuildHeight() {
        return -64;
    }

    public int getSectionsCount() {
        return 24;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    /**
     * partialTick is ignored here, where Minecraft blends the previous and current rain level by
     * it.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public void setRainLevel(float level) {
        rainLevel = level;
    }

    public void setThunderLevel(float level) {
        thunderLevel = level;
    }

    public boolean isRaining() {
        return rainLevel > 0.2f;
    }

    public boolean isThundering() {
        return isRaining() && thunderLevel > 0.9f;
    }

    public RandomSource getRandom() {
        return random;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // No neighbours are updated and the result is always true, where Minecraft returns false
        // when the block was not changed.
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state, false);
        return true;
    }

    /** A server-side level shows no particles. */
    public void addParticle(ParticleOptions options, boolean force, double x, double y, double z,
                            double dx, double dy, double dz) {}
}
