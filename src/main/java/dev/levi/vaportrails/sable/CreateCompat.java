package dev.levi.vaportrails.sable;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.Locale;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Queries on Create's kinetic block entities. An engine is a generating block
 * entity whose class name contains "engine".
 */
final class CreateCompat {

    private CreateCompat() {}

    /**
     * Anything that is not a kinetic block entity reads as 0; the sign of the speed is kept, so
     * callers wanting magnitude must take the absolute value.
     */
    static double rpm(BlockEntity be) {
        return be instanceof KineticBlockEntity kinetic ? kinetic.getSpeed() : 0.0;
    }

    static boolean isEngine(BlockEntity be) {
        return be instanceof GeneratingKineticBlockEntity
                && be.getClass().getSimpleName().toLowerCase(Locale.ROOT).contains("engine");
    }

    /** A propeller is a kinetic block entity whose class name contains "propeller", as for engines. */
    static boolean isPropeller(BlockEntity be) {
        return be instanceof KineticBlockEntity
                && be.getClass().getSimpleName().toLowerCase(Locale.ROOT).contains("propeller");
    }

    /**
     * Either spin direction counts as running; a generated speed within 0.01 of zero reads as
     * idle.
     */
    static boolean isRunning(BlockEntity be) {
        return be instanceof GeneratingKineticBlockEntity generating
                && Math.abs(generating.getGeneratedSpeed()) > 0.01f;
    }
}
