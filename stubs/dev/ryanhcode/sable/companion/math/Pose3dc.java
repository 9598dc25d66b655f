// Stand-in for Sable 1.2.2: a rigid pose from plot to world: world = position + orientation x (p - rotationPoint).
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    default Vec3 transformPosition(Vec3 p) {
        Vector3d v = orientation().transform(new Vector3d(p.x, p.y, p.z).sub(rotationPoint())).add(position());
        return new Vec3(v.x, v.y, v.z);
    }

    default Vec3 transformNormal(Vec3 n) {
        Vector3d v = orientation().transform(new Vector3d(n.x, n.y, n.z));
        return new Vec3(v.x, v.y, v.z);
    }
}
