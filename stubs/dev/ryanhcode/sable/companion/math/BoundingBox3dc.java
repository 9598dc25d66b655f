// Stand-in for Sable 1.2.2: a read-only box in world space.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;
import org.joml.Vector3d;

public interface BoundingBox3dc {
    double minX();

    double minY();

    double minZ();

    double maxX();

    double maxY();

    double maxZ();

    default Vector3d center() {
        return new Vector3d(minX() + maxX(), minY() + maxY(), minZ() + maxZ()).mul(0.5);
    }

    default AABB toMojang() {
        return new AABB(minX(), minY(), minZ(), maxX(), maxY(), maxZ());
    }
}
