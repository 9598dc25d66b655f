/*
 * Each client tick walks the client ships in the level's sub-level container, skipping removed
 * ones. For each ship it fetches or creates a Tracked entry by UUID, advances the hull scan and
 * builds one ShipCtx snapshot, which it hands to the propeller, engine, shock-cone, wingtip and
 * wake-turbulence effects in that order. The snapshot carries per-tick velocity from the last and
 * current poses, angular velocity, speed in blocks per second, a frame, any finished hull shape,
 * and the engines and propellers with their persisted state. Entries for ships not seen in a tick
 * are dropped at its end.
 */
package dev.levi.vaportrails.sable;

import com.simibubi.create.content.kinetics.base.IRotate;
import dev.levi.vaportrails.fx.EngineFx;
import dev.levi.vaportrails.fx.EngineFxState;
import dev.levi.vaportrails.fx.HullShape;
import dev.levi.vaportrails.fx.PropFxState;
import dev.levi.vaportrails.fx.PropellerFx;
import dev.levi.vaportrails.fx.ShipCtx;
import dev.levi.vaportrails.fx.ShipFrame;
import dev.levi.vaportrails.fx.ShipFxState;
import dev.levi.vaportrails.fx.ShockConeFx;
import dev.levi.vaportrails.fx.WakeTurbulenceFx;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.platform.SableEventPlatform;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniond;
import org.joml.Vector3dc;

/**
 * Keeps each Sable ship's FX state and hull scan, and each client tick runs the per-ship effects
 * on a fresh {@link ShipCtx}. A ship's state is dropped once it is gone.
 */
public final class ShipTracker {

    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);
    /** Create parts carry no blade geometry: a propeller's disc is taken as about a block each way. */
    private static final double PROP_RADIUS = 1.0;
    /** Create's top speed; a propeller's thrust is its share of it. */
    private static final double MAX_RPM = 256.0;
    private static final SubLevelWatcher WATCHER = new SubLevelWatcher();
    private static final Map<UUID, Tracked> SHIPS = new HashMap<>();

    /**
     * Lives as long as its ship stays in the container. The part maps are keyed by plot block
     * position, so each engine or propeller keeps its edge and phase state from tick to tick.
     */
    private static final class Tracked {
        final ShipFxState st = new ShipFxState();
        final Map<BlockPos, PropFxState> props = new HashMap<>();
        final Map<BlockPos, EngineFxState> engines = new HashMap<>();
        /** The plot box the shape was scanned for: min and max x, y, z. */
        int[] scannedBox;
        /**
         * Non-null only while a scan is running. The shape stays null until the first scan
         * finishes, then keeps the last finished result while a rescan runs.
         */
        HullScan scan;
        HullShape shape;
    }

    private ShipTracker() {}

    /** Adds the assembly watcher to each client sub-level container. */
    public static void register() {
        SableEventPlatform.INSTANCE.onSubLevelContainerReady((level, container) -> {
            if (level instanceof ClientLevel) container.addObserver(WATCHER);
        });
    }

    public static void tick(ClientLevel level) {
        RandomSource r = level.getRandom();
        Set<UUID> live = new HashSet<>();
        for (SubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            if (!(sub instanceof ClientSubLevel ship) || ship.isRemoved()) continue;
            live.add(ship.getUniqueId());
            Tracked t = SHIPS.computeIfAbsent(ship.getUniqueId(), id -> new Tracked());
            // Scanning before the snapshot lets a shape finished this tick be used at once.
            scan(ship, t);
            ShipCtx ctx = snapshot(ship, t);
            PropellerFx.tick(level, ctx, r);
            EngineFx.tick(level, ctx, r);
            ShockConeFx.tick(level, ctx, r);
            shedWingtips(ctx);
            WakeTurbulenceFx.tick(level, ctx, r);
        }
        // A ship that was removed or left the container loses its state here. If it shows up
        // again, its parts count as first seen, so engines and propellers already running get no
        // startup smoke or puff.
        SHIPS.keySet().retainAll(live);
    }

    public static void reset() {
        SHIPS.clear();
        WATCHER.forget();
    }

    /** Keeps the hull scan going a few sections a tick; a new plot box starts it over. */
    private static void scan(ClientSubLevel ship, Tracked t) {
        BoundingBox3ic box = ship.getPlot().getBoundingBox();
        // With no bounding box the key is null; Arrays.equals treats two nulls as equal, so a ship
        // that never had a box starts no scan.
        int[] key = box == null ? null
                : new int[] {box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()};
        // Any change of the plot box, such as blocks added outside it, restarts the scan from
        // scratch.
        if (!Arrays.equals(key, t.scannedBox)) {
            t.scannedBox = key;
            t.scan = HullScan.start(ship);
        }
        if (t.scan != null && t.scan.step()) {
            t.shape = t.scan.finish();
            t.scan = null;
        }
    }

    private static ShipCtx snapshot(ClientSubLevel ship, Tracked t) {
        Pose3dc now = ship.logicalPose();
        Pose3dc last = ship.lastPose();
        // The rotation point is in plot coordinates. Mapping it through both poses and subtracting
        // gives its displacement over one tick: 2 blocks a tick becomes a speed of 40 blocks a
        // second after the times-20 below.
        Vector3dc rp = now.rotationPoint();
        Vec3 p = new Vec3(rp.x(), rp.y(), rp.z());
        Vec3 center = now.transformPosition(p);
        Vec3 velocity = center.subtract(last.transformPosition(p));
        // The frame holds the world position of the plot origin and the world directions of the
        // plot's x, y and z axes.
        ShipFrame frame = new ShipFrame(now.transformPosition(Vec3.ZERO), now.transformNormal(new Vec3(1.0, 0.0, 0.0)),
                now.transformNormal(UP), now.transformNormal(new Vec3(0.0, 0.0, 1.0)));
        List<ShipCtx.PropCtx> props = new ArrayList<>();
        List<ShipCtx.EngineCtx> engines = new ArrayList<>();
        kinetics(ship, t, now, props, engines);
        return new ShipCtx(ship.getUniqueId(), center, velocity, angularVelocity(now, last),
                velocity.length() * 20.0, ship.boundingBox().toMojang(), frame, t.shape,
                props, engines, t.st);
    }

    /** Engines and propellers among the block entities of the plot's loaded chunks, placed in the world. */
    private static void kinetics(ClientSubLevel ship, Tracked t, Pose3dc pose,
                                 List<ShipCtx.PropCtx> props, List<ShipCtx.EngineCtx> engines) {
        for (PlotChunkHolder holder : ship.getPlot().getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) continue;
            for (BlockEntity be : chunk.getBlockEntities().values()) {
                BlockPos bp = be.getBlockPos();
                Vec3 pos = pose.transformPosition(new Vec3(bp.getX() + 0.5, bp.getY() + 0.5, bp.getZ() + 0.5));
                if (CreateCompat.isEngine(be)) {
                    engines.add(new ShipCtx.EngineCtx(pos, CreateCompat.isRunning(be),
                            t.engines.computeIfAbsent(bp, k -> new EngineFxState())));
                } else if (CreateCompat.isPropeller(be) && be.getBlockState().getBlock() instanceof IRotate rotate) {
                    Direction.Axis a = rotate.getRotationAxis(be.getBlockState());
                    Vec3 axis = pose.transformNormal(new Vec3(a == Direction.Axis.X ? 1.0 : 0.0,
                            a == Direction.Axis.Y ? 1.0 : 0.0, a == Direction.Axis.Z ? 1.0 : 0.0));
                    // Thrust is the share of 256 rpm, so 128 and -128 rpm both give 0.5. Only the
                    // sign flips the wash direction, and a speed of 0 marks the propeller
                    // inactive.
                    double rpm = CreateCompat.rpm(be);
                    // The rpm's sign picks the thrust direction.
                    props.add(new ShipCtx.PropCtx(pos, axis, PROP_RADIUS, rpm, Math.abs(rpm) / MAX_RPM, rpm != 0.0,
                            axis.scale(Math.signum(rpm)), Double.NaN,
                            t.props.computeIfAbsent(bp, k -> new PropFxState())));
                }
            }
        }
    }

    /** Radians per tick in the world frame, from the turn qNow * conj(qLast) taken the short way. */
    private static Vec3 angularVelocity(Pose3dc now, Pose3dc last) {
        // The turn from the last orientation to the current one, in the world frame.
        Quaterniond dq = new Quaterniond(now.orientation()).mul(new Quaterniond(last.orientation()).conjugate());
        // q and -q give the same turn; making w non-negative picks the angle of at most pi.
        if (dq.w < 0.0) dq.set(-dq.x, -dq.y, -dq.z, -dq.w);
        double s = Math.sqrt(dq.x * dq.x + dq.y * dq.y + dq.z * dq.z);
        if (s < 1.0e-12) return Vec3.ZERO;
        // The angle is 2·atan2(s, w), and dividing by s scales the axis to it. A quarter turn
        // about y has s = w ≈ 0.7071, angle π/2 and k ≈ 2.2214, giving (0, 1.5708, 0).
        double k = 2.0 * Math.atan2(s, dq.w) / s;
        return new Vec3(dq.x * k, dq.y * k, dq.z * k);
    }

    /** Wingtips at the hull's extremes across the direction of travel, or the bounds' edges. */
    private static void shedWingtips(ShipCtx ship) {
        Vec3 dir = ship.horizontalDir();
        if (dir == null) return;
        // Level and across the travel: moving along +x gives (1,0,0) × (0,1,0) = (0,0,1).
        Vec3 span = dir.cross(UP);
        Vec3 tipA;
        Vec3 tipB;
        if (ship.hasShape()) {
            // The span is put in plot-local terms so the shape can find its farthest point that
            // way, then the opposite way for the other tip.
            Vec3 local = ship.frame().dirToLocal(span);
            double[] out = new double[3];
            ship.shape().extreme(local.x, local.z, out);
            tipA = ship.frame().toWorld(out[0], out[1], out[2]);
            ship.shape().extreme(-local.x, -local.z, out);
            tipB = ship.frame().toWorld(out[0], out[1], out[2]);
        } else {
            AABB b = ship.bounds();
            // Half the box's width along the span: a box 9 wide in x and 5 in z with span (0,0,1)
            // gives 2.5.
            double half = (Math.abs(span.x) * (b.maxX - b.minX) + Math.abs(span.z) * (b.maxZ - b.minZ)) * 0.5;
            tipA = b.getCenter().add(span.scale(half));
            tipB = b.getCenter().subtract(span.scale(half));
        }
        WakeTurbulenceFx.shed(ship, tipA, tipB, dir);
    }
}
