/*
 * Runs the mod through five stages in one scripted world: boot, lay the ground, build a ship with
 * an engine and a propeller, then change one thing per stage and call run. Each run advances the
 * game tick by tick and prints the particles spawned during that stage, together with air-field
 * and wake counts. The static second ship is shared with run, which measures wake disturbance at
 * it only once it exists, so stages before it report zero turbulence.
 */
package example;

import static example.Host.MC;

import dev.levi.vaportrails.fx.AirField;
import dev.levi.vaportrails.fx.Quality;
import dev.levi.vaportrails.fx.VaporParticle;
import dev.levi.vaportrails.fx.WakeField;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3dc;

/**
 * A short flight played on the stand-in host: the mod boots as NeoForge would, then a ship
 * assembles, starts its engine and propeller, speeds past the cone threshold, a second ship
 * crosses its wake, and the first comes apart over the water. Each stage prints what the mod did.
 */
public final class Flight {

    /**
     * Stays null until stage 4 sets it; run reads it on every tick.
     */
    private static ClientSubLevel second;

    private Flight() {}

    public static void main(String[] args) {
        Host.boot();
        ClientLevel level = Host.world();
        level.setRainLevel(0.5f);
        MC.fps = 60;
        // FxUtil drops unforced spawns more than 32 blocks from this camera, so the counts depend
        // on where the ships are relative to it.
        MC.gameRenderer.getMainCamera().setPosition(new Vec3(0.0, 70.0, 0.0));
        System.out.println("Stone ground for x < 16, water beyond; light rain; camera at (0, 70, 0).");

        ClientSubLevel ship = Host.ship(level, 0.0, 66.0, 0.0, 9, 5);
        Host.Engine engine = new Host.Engine(new BlockPos(2, 65, 2));
        Host.Propeller propeller = new Host.Propeller(new BlockPos(8, 65, 2), Direction.Axis.X);
        ship.getPlot().setBlockEntity(engine);
        ship.getPlot().setBlockEntity(propeller);
        run("1. a ship assembles near the camera", 40);

        engine.generated = 64.0f;
        propeller.setSpeed(128.0f);
        run("2. engine starts, propeller spins", 20);

        // ShipTracker's speed is per-tick displacement times 20, so 2 blocks a tick sits above the
        // default 30 blocks a second needed for the cone.
        ship.velocity.set(2.0, 0.0, 0.0); // 40 blocks/s
        run("3. past the cone threshold", 12);

        ship.velocity.set(0.0, 0.0, 0.0);
        // At 0.6 blocks a tick for 30 ticks it moves 18 blocks, from z -12 to z 6, across the line
        // z 0 along which the first ship flew.
        second = Host.ship(level, 10.0, 66.0, -12.0, 3, 3);
        second.velocity.set(0.0, 0.0, 0.6);
        run("4. a second ship crosses the wake", 30);

        // At 2 blocks a tick for 12 ticks the first ship's middle goes from x 0 to x 24, past the
        // stone edge at x 16, if its velocity was applied each tick.
        SubLevelContainer.getContainer(level).remove(ship, SubLevelRemovalReason.REMOVED);
        run("5. the first comes apart over water", 40);
    }

    private static void run(String stage, int ticks) {
        double turbulence = 0.0;
        for (int i = 0; i < ticks; i++) {
            Host.tick(1);
            if (second != null) {
                Vector3dc c = second.logicalPose().position(); // where its rotation point, the hull's middle, is
                // OR-ing 1 sets the low bit, so the key passed is odd and never 0.
                turbulence = Math.max(turbulence, WakeField.disturbance(c.x(), c.y(), c.z(), second.getUniqueId().hashCode() | 1));
            }
        }
        Map<Object, Integer> spawned = MC.particleEngine.spawned;
        System.out.printf("%-38s vapor %4d, splash %3d, block debris %3d | jets %d, wake cores %3d,"
                        + " second ship's turbulence %.3f, quality %.2f%n", stage,
                spawned.getOrDefault(VaporParticle.class, 0), spawned.getOrDefault(ParticleTypes.SPLASH, 0),
                spawned.getOrDefault(ParticleTypes.BLOCK, 0), AirField.jetCount(), WakeField.liveCount(),
                turbulence, Quality.factor());
        // Cleared so that the next stage counts only its own spawns.
        spawned.clear();
    }
}
