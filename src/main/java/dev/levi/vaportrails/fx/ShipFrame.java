package dev.levi.vaportrails.fx;

import net.minecraft.world.phys.Vec3;

/** Orientation of a ship for emitting relative to its structure rather than the world. */
public record ShipFrame(Vec3 origin, Vec3 axisX, Vec3 axisY, Vec3 axisZ) {

    /**
     * Local components scale the three axes, which are then offset by origin.
     */
    public Vec3 toWorld(double lx, double ly, double lz) {
        return new Vec3(
                origin.x + axisX.x * lx + axisY.x * ly + axisZ.x * lz,
                origin.y + axisX.y * lx + axisY.y * ly + axisZ.y * lz,
                origin.z + axisX.z * lx + axisY.z * ly + axisZ.z * lz);
    }

    /** Projects a world direction into ship-local components. */
    public Vec3 dirToLocal(Vec3 world) {
        // This is the inverse of dirToWorld only when the three axes are orthonormal.
        return new Vec3(world.dot(axisX), world.dot(axisY), world.dot(axisZ));
    }

    /**
     * Directions take no origin offset.
     */
    public Vec3 dirToWorld(double lx, double ly, double lz) {
        return new Vec3(
                axisX.x * lx + axisY.x * ly + axisZ.x * lz,
                axisX.y * lx + axisY.y * ly + axisZ.y * lz,
                axisX.z * lx + axisY.z * ly + axisZ.z * lz);
    }
}
