// Stand-in for Minecraft 1.21.1 (Mojang names): a chunk's position.
package net.minecraft.world.level;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static long asLong(int x, int z) {
        // X goes into the high 32 bits here, while Minecraft puts z there, so these keys differ
        // from vanilla ones.
        return ((long) x << 32) | (z & 0xffffffffL);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }
}
