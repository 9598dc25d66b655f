package dev.levi.vaportrails.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Shared helpers of the effects: emission counts, surface probes and particle spawns. */
public final class FxUtil {

    public enum SurfaceType { NONE, WATER, SOLID }

    /** What lies below a point: the surface's y and the block that makes it. */
    public record Probe(SurfaceType type, double surfaceY, BlockState state) {}

    private static final Probe NOTHING = new Probe(SurfaceType.NONE, 0.0, null);

    /** Spawns that are not forced are dropped past 32 blocks from the camera, as Level.addParticle does. */
    private static final double MAX_DISTANCE_SQR = 32.0 * 32.0;

    private FxUtil() {}

    /** Rounds an expected count at random: 2.3 gives 3 on 30% of calls, else 2. */
    public static int count(RandomSource r, double expected) {
        // The negated test also gives 0 for NaN.
        if (!(expected > 0.0)) return 0;
        int whole = (int) expected;
        return r.nextDouble() < expected - whole ? whole + 1 : whole;
    }

    /** Walks down from (x, y, z) through air, at most depth blocks, to the first other block. */
    public static Probe probeDown(Level level, double x, double y, double z, double depth) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        int bottom = (int) Math.floor(y - depth);
        for (int by = (int) Math.floor(y); by >= bottom; by--) {
            BlockState state = level.getBlockState(new BlockPos(bx, by, bz));
            if (state.isAir()) continue;
            return new Probe(state.is(Blocks.WATER) ? SurfaceType.WATER : SurfaceType.SOLID, by + 1.0, state);
        }
        return NOTHING;
    }

    /** A unit vector at right angles to v. */
    public static Vec3 perpendicular(Vec3 v) {
        Vec3 reference = Math.abs(v.y) < 0.9 * v.length() ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
        return v.cross(reference).normalize();
    }

    public static void vanilla(Level level, boolean force, ParticleOptions options,
                               double x, double y, double z, double dx, double dy, double dz) {
        level.addParticle(options, force, x, y, z, dx, dy, dz);
    }

    /** White vapour that grows by {@code growth} over its life. */
    public static void vapor(ClientLevel level, boolean force, double x, double y, double z,
                             double vx, double vy, double vz, float size, int life, float alpha, float growth) {
        spawn(level, force, x, y, z, vx, vy, vz, size, life, alpha, growth, 1.0f, false);
    }

    /** Vapour of a grey {@code shade} (1 is white). */
    public static void smokeVapor(ClientLevel level, boolean force, float shade, double x, double y, double z,
                                  double vx, double vy, double vz, float size, int life, float alpha, float growth) {
        spawn(level, force, x, y, z, vx, vy, vz, size, life, alpha, growth, shade, false);
    }

    /** Thin wash carried by the air. */
    public static void wash(ClientLevel level, boolean force, double x, double y, double z,
                            double vx, double vy, double vz, float size, int life, float alpha) {
        spawn(level, force, x, y, z, vx, vy, vz, size, life, alpha, 1.0f, 1.0f, false);
    }

    /** Foam that spreads over the water and stays at its height. */
    public static void foam(ClientLevel level, boolean force, double x, double y, double z,
                            double vx, double vz, float size, int life, float alpha) {
        spawn(level, force, x, y, z, vx, 0.0, vz, size, life, alpha, 1.0f, 1.0f, true);
    }

    private static void spawn(ClientLevel level, boolean force, double x, double y, double z,
                              double vx, double vy, double vz, float size, int life, float alpha,
                              float growth, float shade, boolean foam) {
        Minecraft mc = Minecraft.getInstance();
        if (!force && mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(x, y, z) > MAX_DISTANCE_SQR) return;
        mc.particleEngine.add(new VaporParticle(level, x, y, z, vx, vy, vz, size, life, alpha, growth, shade, foam));
    }
}
