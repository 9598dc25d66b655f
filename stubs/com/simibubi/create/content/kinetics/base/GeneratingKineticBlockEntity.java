// Stand-in for Create 6: a kinetic block entity that drives its network; subclasses give the speed they generate.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    protected GeneratingKineticBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public float getGeneratedSpeed() {
        return 0.0f;
    }
}
