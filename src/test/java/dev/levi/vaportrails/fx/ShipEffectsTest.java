package dev.levi.vaportrails.fx;

import static example.Host.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import example.Host;
import dev.levi.vaportrails.VTConfig;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each effect through the mod's own start and tick handler, on stand-in ships. */
class ShipEffectsTest {

    private ClientLevel level;
    private SubLevelContainer ships;

    /**
     * The logout comes after boot and clears effect state left by the previous test, the same
     * reset loggingOutClearsEveryEffect checks. At 60 fps Quality.factor stays at 1, whereas 20
     * fps brings it to 0.25. The camera at (0, 70, 0) is the point that near-camera checks, such
     * as the assembly burst range, are taken against.
     */
    @BeforeEach
    void freshWorld() {
        Host.boot();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        VTConfig.SPEC.acceptConfig(Config.inMemory()); // every value back to its default
        MC.particleEngine.getParticles().clear();
        MC.particleEngine.spawned.clear();
        MC.options.particles().set(ParticleStatus.ALL);
        MC.fps = 60;
        MC.gameRenderer.getMainCamera().setPosition(new Vec3(0.0, 70.0, 0.0));
        level = Host.world();
        // getContainer creates the level's container on its first call for that level and
        // announces it to SableEventPlatform listeners.
        ships = SubLevelContainer.getContainer(level);
    }

    /**
     * Vanilla particles are keyed by particle type and VaporParticle by its class; a kind that
     * never spawned reads as 0.
     */
    private static int spawned(Object kind) {
        return MC.particleEngine.spawned.getOrDefault(kind, 0);
    }

    @Test
    void assemblyBurstOnlyForAFirstSightingNearTheCamera() {
        // The ship sits 4 blocks below the camera, well inside range. Forty ticks are long enough
        // for its burst to end, and the busy check below relies on that.
        ClientSubLevel ship = Host.ship(level, 0.0, 66.0, 0.0, 6, 3);
        Host.tick(40);
        assertTrue(spawned(ParticleTypes.BLOCK) > 0, "debris from the ground");
        assertTrue(spawned(VaporParticle.class) > 0, "sinking smoke");

        // Removing and re-adding the same ship keeps its id, so it counts as seen before. The
        // second ship is 200 blocks out, past the default assembly range of 64 that ConfigFileTest
        // asserts.
        ships.remove(ship, SubLevelRemovalReason.UNLOADED);
        ships.add(ship);
        Host.ship(level, 200.0, 66.0, 0.0, 6, 3);
        assertFalse(AssemblyFx.busy(), "a ship seen before, or one out of range, gets no burst");
    }

    @Test
    void removalOverWaterSplashesAndLeavesFoamWhileUnloadingGivesNothing() {
        ClientSubLevel unloaded = Host.ship(level, 24.0, 66.0, 10.0, 6, 3);
        ClientSubLevel removed = Host.ship(level, 24.0, 66.0, -10.0, 6, 3);
        // The first 40 ticks let both assembly bursts finish. The counts are then cleared so that
        // only removal effects are measured.
        Host.tick(40);
        MC.particleEngine.spawned.clear();

        ships.remove(unloaded, SubLevelRemovalReason.UNLOADED);
        Host.tick(5);
        assertTrue(MC.particleEngine.spawned.isEmpty());

        // Only REMOVED splashes. The foam particle's y is compared with zero tolerance, so any
        // vertical drift fails the test.
        ships.remove(removed, SubLevelRemovalReason.REMOVED);
        Host.tick(5);
        assertTrue(spawned(ParticleTypes.SPLASH) > 0);
        Particle foam = MC.particleEngine.getParticles().stream()
                .filter(p -> p instanceof VaporParticle v && v.foam).findFirst().orElseThrow();
        double y = foam.getPos().y;
        Host.tick(10);
        assertEquals(y, foam.getPos().y, 0.0, "foam stays on the water");
    }

    @Test
    void condensationConeOnlyAboveTheConfiguredSpeed() {
        // Assembly is off so its sinking smoke cannot be counted as cone vapor. Velocity is in
        // blocks per tick, times 20 ticks a second.
        VTConfig.ASSEMBLY_ENABLED.set(false);
        Host.ship(level, 0.0, 80.0, 10.0, 6, 3).velocity.set(1.4, 0.0, 0.0); // 28 blocks/s, under 30
        Host.tick(10);
        assertEquals(0, spawned(VaporParticle.class));

        Host.ship(level, 0.0, 80.0, -10.0, 6, 3).velocity.set(1.6, 0.0, 0.0); // 32 blocks/s
        Host.tick(10);
        assertTrue(spawned(VaporParticle.class) > 0);
    }

    @Test
    void wakeIsRevealedByAnotherShipNotByItsOwnShedder() {
        // 1.4 blocks per tick is 28 blocks a second, below the cone threshold, so any vapor here
        // can only come from the wake; the raised turbulence strength makes that wake visible.
        // After 20 ticks the first ship has moved 28 blocks, from x -14 to 14, across x 0.
        VTConfig.ASSEMBLY_ENABLED.set(false);
        VTConfig.WAKE_TURB_STRENGTH.set(4.0);
        Host.ship(level, -14.0, 80.0, 0.0, 3, 3).velocity.set(1.4, 0.0, 0.0);
        Host.tick(20);
        assertFalse(WakeField.idle(), "wingtip cores shed");
        assertEquals(0, spawned(VaporParticle.class), "its own young wake stays hidden");

        Host.ship(level, 0.0, 80.0, 0.0, 3, 3); // hovering where the first one passed
        Host.tick(10);
        assertTrue(spawned(VaporParticle.class) > 0);
    }

    @Test
    void particleDriftsWithTheBreezeUnlessAirflowIsOff() {
        level.setRainLevel(1.0f);
        level.setThunderLevel(1.0f);
        level.setGameTime(1047); // the breeze blows along +x at its strongest
        // A single vapor particle at rest at (0, 70, 0). With airflow off its x must stay exactly
        // 0, which shows that nothing else pushes it sideways.
        FxUtil.vapor(level, false, 0.0, 70.0, 0.0, 0.0, 0.0, 0.0, 1.0f, 200, 0.5f, 1.0f);
        Particle particle = MC.particleEngine.getParticles().get(0);
        VTConfig.AIRFLOW_ENABLED.set(false);
        Host.tick(40);
        assertEquals(0.0, particle.getPos().x);

        VTConfig.AIRFLOW_ENABLED.set(true);
        Host.tick(40);
        assertTrue(particle.getPos().x > 0.2, "carried downwind");
    }

    @Test
    void lowFrameRateAndParticleSettingCutEmission() {
        // The paused phase checks that 10 ticks at 20 fps leave the factor untouched. The 40 live
        // ticks that follow bring it down to 0.25.
        MC.fps = 20;
        MC.pause = true;
        Host.tick(10);
        assertEquals(1.0, Quality.factor(), "a paused game does not tick the effects");
        MC.pause = false;
        Host.tick(40);
        assertEquals(0.25, Quality.factor(), 1e-9);
        // The expected 0.125 is half of the 0.25 frame factor above.
        MC.options.particles().set(ParticleStatus.DECREASED);
        assertEquals(0.125, Budget.emissionScale(), 1e-9);

        // MINIMAL must silence everything, even a ship near the camera moving 2 blocks per tick
        // (40 blocks a second, above the cone threshold) with its assembly burst still enabled.
        MC.options.particles().set(ParticleStatus.MINIMAL);
        Host.ship(level, 0.0, 66.0, 0.0, 6, 3).velocity.set(2.0, 0.0, 0.0);
        Host.tick(10);
        assertTrue(MC.particleEngine.spawned.isEmpty());
    }

    @Test
    void engineSmokesWhenItStartsButNotWhenAlreadyRunning() {
        VTConfig.ASSEMBLY_ENABLED.set(false);
        // The running engine already has a generated speed before the first tick, and neither
        // engine smokes in the first 10 ticks. Only setting the other engine to -32 afterwards, a
        // negative speed, brings smoke, and 40 ticks later that smoke has stopped.
        ClientSubLevel ship = Host.ship(level, 0.0, 80.0, 0.0, 6, 3);
        Host.Engine starting = new Host.Engine(new BlockPos(1, 65, 1));
        Host.Engine running = new Host.Engine(new BlockPos(4, 65, 1));
        running.generated = 64.0f;
        ship.getPlot().setBlockEntity(starting);
        ship.getPlot().setBlockEntity(running);
        Host.tick(10);
        assertEquals(0, spawned(VaporParticle.class));

        starting.generated = -32.0f;
        Host.tick(10);
        assertTrue(spawned(VaporParticle.class) > 0);
        Host.tick(30);
        MC.particleEngine.spawned.clear();
        Host.tick(10);
        assertEquals(0, spawned(VaporParticle.class), "the startup smoke is over");
    }

    @Test
    void propellerJetPushesAParticleAlongItsWash() {
        VTConfig.ASSEMBLY_ENABLED.set(false);
        ClientSubLevel ship = Host.ship(level, 0.0, 80.0, 0.0, 6, 3);
        Host.Propeller prop = new Host.Propeller(new BlockPos(0, 65, 1), Direction.Axis.X);
        prop.setSpeed(128.0f); // thrust toward +x, so the wash blows toward -x
        ship.getPlot().setBlockEntity(prop);
        // A single tick is enough for the propeller's jet to be registered.
        Host.tick(1);
        assertEquals(1, AirField.jetCount());
        Vec3 disc = new Vec3(-2.5, 81.0, 0.0);
        // The particle starts 2 blocks on the -x side of the disc, downstream in the wash. A
        // normalised x below -0.9 allows about 26 degrees of swirl off the -x axis.
        FxUtil.vapor(level, true, disc.x - 2.0, disc.y, disc.z, 0.0, 0.0, 0.0, 1.0f, 100, 0.5f, 1.0f);
        Particle particle = MC.particleEngine.getParticles().get(MC.particleEngine.getParticles().size() - 1);
        Host.tick(10);
        Vec3 moved = particle.getPos().subtract(new Vec3(disc.x - 2.0, disc.y, disc.z));
        assertTrue(moved.length() > 0.5 && moved.normalize().x < -0.9, "pushed along the wash, swirling a little");
    }

    @Test
    void loggingOutClearsEveryEffect() {
        ClientSubLevel ship = Host.ship(level, 0.0, 80.0, 0.0, 6, 3);
        ship.velocity.set(1.0, 0.0, 0.0);
        Host.Propeller prop = new Host.Propeller(new BlockPos(0, 64, 3), Direction.Axis.X);
        prop.setSpeed(64.0f);
        ship.getPlot().setBlockEntity(prop);
        MC.fps = 20;
        Host.tick(10);
        // Each state is active here: the ship's first sighting starts a burst, its motion sheds
        // wake, 20 fps lowers quality, and the spinning propeller adds a jet.
        assertTrue(AssemblyFx.busy() && !WakeField.idle() && Quality.factor() < 1.0 && AirField.jetCount() > 0);

        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertFalse(AssemblyFx.busy());
        assertTrue(WakeField.idle());
        assertEquals(0, AirField.jetCount());
        assertEquals(1.0, Quality.factor());
        // Unlike the re-add in the first test, this one follows the logout, which forgot every
        // ship seen, so the burst starts again.
        ships.remove(ship, SubLevelRemovalReason.UNLOADED);
        ships.add(ship);
        assertTrue(AssemblyFx.busy(), "the ship is seen afresh");
    }
}
