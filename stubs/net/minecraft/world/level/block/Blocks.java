// Stand-in for Minecraft 1.21.1 (Mojang names): the vanilla blocks the mod, the example and the tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block WATER = new Block();
    public static final Block OAK_PLANKS = new Block();

    private Blocks() {}
}
