// Stand-in for Minecraft 1.21.1 (Mojang names): a block type with a single state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public final BlockState defaultBlockState() {
        return defaultState;
    }
}
