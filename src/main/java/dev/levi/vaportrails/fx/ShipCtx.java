package dev.levi.vaportrails.fx;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An immutable snapshot of a ship's state for the FX drivers: kinematics, bounds, frame, hull
 * geometry, props, engines and the ship's persistent FX state.
 */
public record ShipCtx(
        UUID id,
        Vec3 center, Vec3 velocity, Vec3 angularVelocity, double speedMs, AABB bounds,
        ShipFrame frame, HullShape shape,
        List<PropCtx> props, List<EngineCtx> engines,
        ShipFxState st
) {

    /**
     * World velocity at a world point: {@code velocity + angularVelocity x (point - center)}.
     * Collapses to the plain velocity when there is no rotation.
     */
    public Vec3 velocityAt(Vec3 worldPoint) {
        // Squared threshold, so any spin under 1e-6 in magnitude is ignored.
        if (angularVelocity.lengthSqr() < 1e-12) return velocity;
        return velocity.add(angularVelocity.cross(worldPoint.subtract(center)));
    }

    /** Rigid-body speed at a world point, in blocks/sec. */
    public double speedMsAt(Vec3 worldPoint) {
        // Velocity is per tick, and there are 20 ticks per second. For example, 0.5 per tick is 10
        // per second.
        return velocityAt(worldPoint).length() * 20.0;
    }

    public boolean hasShape() {
        // shape may be null, and a present but empty shape also counts as absent.
        return shape != null && shape.valid();
    }

    /** Unit direction of horizontal travel, or null at rest / vertically hovering. */
    public Vec3 horizontalDir() {
        Vec3 h = new Vec3(velocity.x, 0.0, velocity.z);
        double len = h.length();
        // Callers must handle null, which is returned whenever horizontal speed is below 1e-4 per
        // tick.
        return len < 1.0e-4 ? null : h.scale(1.0 / len);
    }

    /**
     * One propeller disc.
     *
     * @param thrustDir       world thrust direction
     * @param bladeAngle      blade angle in radians; NaN when the entry carries no blade geometry
     */
    public record PropCtx(
            Vec3 pos, Vec3 axis, double radius, double rpm, double thrust, boolean active,
            Vec3 thrustDir, double bladeAngle, PropFxState st
    ) {
        public boolean hasBladeAngle() {
            return !Double.isNaN(bladeAngle);
        }

        /** Air-issue direction: opposed to thrust. */
        public Vec3 washDir() {
            // Has the same length as thrustDir, pointing the opposite way.
            return thrustDir.scale(-1.0);
        }
    }

    public record EngineCtx(Vec3 pos, boolean running, EngineFxState st) {}
}
