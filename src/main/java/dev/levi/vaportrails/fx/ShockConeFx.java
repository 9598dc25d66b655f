package dev.levi.vaportrails.fx;

import dev.levi.vaportrails.VTConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Condensation cone: a ring of vapour around the airframe once it passes the configured speed,
 * ramping in with speed above it.
 */
public final class ShockConeFx {

    private ShockConeFx() {}

    public static void tick(ClientLevel level, ShipCtx ship, RandomSource r) {
        if (!VTConfig.SHOCK_ENABLED.get()) return;
        double minSpeed = VTConfig.SHOCK_MIN_SPEED.get();
        // Below the configured speed no cone is drawn, and the ramp below starts at zero.
        if (ship.speedMs() < minSpeed) return;

        double scale = Budget.emissionScale() * VTConfig.SHOCK_INTENSITY.get();
        if (scale <= 0.0) return;

        // Basis around the flight axis: wAx points along travel, uAx and vAx span the ring plane.
        Vec3 wAx = ship.velocity().normalize();
        Vec3 uAx = FxUtil.perpendicular(wAx);
        Vec3 vAx = wAx.cross(uAx).normalize();

        AABB box = ship.bounds();
        double length;
        double girth;
        if (ship.hasShape()) {
            // halfExtent works only in the hull's horizontal plane, so only the local x and z
            // parts are used.
            Vec3 lw = ship.frame().dirToLocal(wAx);
            Vec3 lu = ship.frame().dirToLocal(uAx);
            Vec3 lv = ship.frame().dirToLocal(vAx);
            // Silhouette-true extents rather than bounding-box ones.
            length = ship.shape().halfExtent(lw.x, lw.z);
            girth = Math.max(1.5, (ship.shape().halfExtent(lu.x, lu.z)
                    + ship.shape().halfExtent(lv.x, lv.z)) * 0.5);
        } else {
            length = projectedHalfExtent(box, wAx);
            girth = Math.max(1.5, averageGirth(box, uAx, vAx));
        }
        // Excess speed relative to the threshold, with the denominator floored at 1. For example,
        // threshold 100 and speed 150 give 0.5. The cap is 1.5, so the count keeps rising to 6 +
        // 15 = 21 after ring and standoff stop changing at 1.
        double ramp = Mth.clamp((ship.speedMs() - minSpeed) / Math.max(minSpeed, 1.0), 0.0, 1.5);
        // As speed rises the ring tightens and trails further behind the centre.
        double ringR = girth * (1.05 - 0.25 * Mth.clamp(ramp, 0.0, 1.0));
        double standoff = length * (0.15 + 0.35 * Mth.clamp(ramp, 0.0, 1.0));
        Vec3 center = ship.center().subtract(wAx.scale(standoff));

        double humid = PropellerFx.humidityBoost(level, ship.center().y);
        int n = FxUtil.count(r, (6.0 + 10.0 * ramp) * humid * scale);
        for (int i = 0; i < n; i++) {
            double a = r.nextDouble() * (Math.PI * 2.0);
            double rr = ringR * (0.88 + r.nextDouble() * 0.22);
            Vec3 radial = uAx.scale(Math.cos(a)).add(vAx.scale(Math.sin(a)));
            // Each puff is also pushed back along travel by up to half the girth, which spreads
            // the ring into a short sleeve.
            Vec3 pos = center.add(radial.scale(rr)).subtract(wAx.scale(r.nextDouble() * girth * 0.5));
            // Puffs carry 55% of ship velocity plus a small rearward kick, so they fall behind the
            // airframe.
            Vec3 vel = ship.velocity().scale(0.55)
                    .add(radial.scale(0.02 + r.nextDouble() * 0.05))
                    .subtract(wAx.scale(0.05));
            FxUtil.vapor(level, false, pos.x, pos.y, pos.z, vel.x, vel.y, vel.z,
                    (float) (girth * 0.22) + r.nextFloat() * 0.5f, 10 + r.nextInt(10), 0.5f, 2.6f);
        }

    }

    /**
     * Projected half-extent of an axis-aligned box along an arbitrary direction -- the support
     * function of the box onto the axis.
     */
    private static double projectedHalfExtent(AABB box, Vec3 axis) {
        // For a unit axis, each box half-size is weighted by how much of the axis lies along it.
        return Math.abs(axis.x) * (box.maxX - box.minX) * 0.5
                + Math.abs(axis.y) * (box.maxY - box.minY) * 0.5
                + Math.abs(axis.z) * (box.maxZ - box.minZ) * 0.5;
    }

    private static double averageGirth(AABB box, Vec3 a, Vec3 b) {
        return (projectedHalfExtent(box, a) + projectedHalfExtent(box, b)) * 0.5;
    }
}
