package dev.levi.vaportrails.sable;

import dev.levi.vaportrails.VTConfig;
import dev.levi.vaportrails.VaporTrails;
import dev.levi.vaportrails.fx.AssemblyFx;
import dev.ryanhcode.sable.api.sublevel.SubLevelObserver;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Assembly and disassembly bursts, queued for ships near the camera.
 */
final class SubLevelWatcher implements SubLevelObserver {

    /** Ids remembered before the oldest one is dropped. */
    private static final int MAX_REMEMBERED = 512;

    /**
     * Insertion order lets remember() drop the oldest id first.
     */
    private final Set<UUID> seen = new LinkedHashSet<>();

    @Override
    public void onSubLevelAdded(SubLevel subLevel) {
        // Any failure is logged here instead of escaping the observer callback.
        try {
            UUID id = subLevel.getUniqueId();
            if (id == null) return;
            // The id is remembered before the bounds check, so a ship without bounds still counts
            // as seen.
            boolean firstTime = remember(id);

            BoundingBox3dc bb = subLevel.boundingBox();
            if (bb == null) return;

            // Only the first sighting of an id gets a burst; the id is
            // remembered either way.
            if (!firstTime || !nearCamera(bb.center().x, bb.center().y, bb.center().z)) return;
            AssemblyFx.queue(true, bb.toMojang());
        } catch (Throwable t) {
            VaporTrails.LOGGER.warn("Vapor Trails failed to handle a ship appearing", t);
        }
    }

    @Override
    public void onSubLevelRemoved(SubLevel subLevel, SubLevelRemovalReason reason) {
        try {
            // Only a real removal gets a burst, not any other removal reason.
            if (reason != SubLevelRemovalReason.REMOVED) return;

            BoundingBox3dc bb = subLevel.boundingBox();
            if (bb == null) return;
            if (!nearCamera(bb.center().x, bb.center().y, bb.center().z)) return;

            AssemblyFx.queue(false, bb.toMojang());
        } catch (Throwable t) {
            VaporTrails.LOGGER.warn("Vapor Trails failed to handle a ship being removed", t);
        }
    }

    /** @return true if this id is not among the remembered ones */
    private boolean remember(UUID id) {
        boolean fresh = seen.add(id);
        // The set stays at 512 ids. An evicted id that appears again gets a new burst.
        if (seen.size() > MAX_REMEMBERED) {
            Iterator<UUID> it = seen.iterator();
            it.next();
            it.remove();
        }
        return fresh;
    }

    private static boolean nearCamera(double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level, nothing counts as near.
        if (mc.level == null) return false;
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        double range = VTConfig.ASSEMBLY_RANGE.get();
        double dx = x - cam.x, dy = y - cam.y, dz = z - cam.z;
        // Comparing squared distances avoids a square root: a range of 64 allows up to 4096.
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    /**
     * After clearing, every ship that appears is treated as a first sighting.
     */
    void forget() {
        seen.clear();
    }
}
