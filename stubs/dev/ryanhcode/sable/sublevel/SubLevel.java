// Stand-in for Sable 1.2.2: a physics ship, its blocks in a plot and placed in the world by a pose.
// Its physics is a constant motion: each container tick moves it by velocity (blocks per tick), which the
// host sets.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class SubLevel {
    private final UUID id = UUID.randomUUID();
    private final LevelPlot plot;
    private Pose3d logicalPose;
    private Pose3d lastPose;
    boolean removed;
    public final Vector3d velocity = new Vector3d();

    /** The plot is built first; the middle of its box is put at position. */
    public SubLevel(LevelPlot plot, Vector3dc position) {
        this.plot = plot;
        BoundingBox3ic b = plot.getBoundingBox();
        Vector3d middle = new Vector3d(b.minX() + b.maxX() + 1, b.minY() + b.maxY() + 1, b.minZ() + b.maxZ() + 1).mul(0.5);
        logicalPose = lastPose = new Pose3d(new Vector3d(position), new Quaterniond(), middle);
    }

    void step() {
        lastPose = logicalPose;
        logicalPose = new Pose3d(new Vector3d(lastPose.position()).add(velocity), lastPose.orientation(),
                lastPose.rotationPoint());
    }

    public UUID getUniqueId() {
        return id;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    public Pose3dc logicalPose() {
        return logicalPose;
    }

    public Pose3dc lastPose() {
        return lastPose;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** The world box around the plot's blocks as the logical pose places them. */
    public BoundingBox3dc boundingBox() {
        BoundingBox3ic b = plot.getBoundingBox();
        Vector3d lo = new Vector3d(Double.MAX_VALUE), hi = new Vector3d(-Double.MAX_VALUE);
        for (int i = 0; i < 8; i++) {
            Vec3 c = logicalPose.transformPosition(new Vec3((i & 1) == 0 ? b.minX() : b.maxX() + 1,
                    (i & 2) == 0 ? b.minY() : b.maxY() + 1, (i & 4) == 0 ? b.minZ() : b.maxZ() + 1));
            lo.min(new Vector3d(c.x, c.y, c.z));
            hi.max(new Vector3d(c.x, c.y, c.z));
        }
        return new BoundingBox3d(lo.x, lo.y, lo.z, hi.x, hi.y, hi.z);
    }
}
