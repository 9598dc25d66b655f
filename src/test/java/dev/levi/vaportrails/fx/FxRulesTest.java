/*
 * Checks the small shared rules the effects are built on: random rounding of fractional particle
 * counts, the downward probe for water or ground, the humidity multiplier from weather and height,
 * and how the wake field handles two cells that share a bucket. Each test builds its own
 * ClientLevel, and the wake test resets the static WakeField first, since that state outlives a
 * single test.
 */
package dev.levi.vaportrails.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The shared rules the effects rest on. */
class FxRulesTest {

    @Test
    void countRoundsAtRandomAndGivesNothingForNoneOrNaN() {
        // A fixed seed keeps the tally of threes the same from run to run.
        RandomSource r = RandomSource.create(1L);
        int threes = 0;
        // 2.3 should give 3 with chance 0.3, so 10,000 draws expect about 3,000 threes, and the
        // tolerance of 200 covers the spread.
        for (int i = 0; i < 10_000; i++) {
            int n = FxUtil.count(r, 2.3);
            assertTrue(n == 2 || n == 3);
            if (n == 3) threes++;
        }
        assertEquals(3_000, threes, 200);
        // Negative and NaN expected counts both give zero particles.
        assertEquals(0, FxUtil.count(r, -1.0));
        assertEquals(0, FxUtil.count(r, Double.NaN));
    }

    @Test
    void probeDownFindsWaterOrGroundWithinItsDepth() {
        ClientLevel level = new ClientLevel();
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(1, 60, 0), Blocks.STONE.defaultBlockState());

        // Water fills block y 63, so its surface is that block's top at 64; the probe starts at y
        // 70 and may go 10 blocks down, to 60.
        FxUtil.Probe water = FxUtil.probeDown(level, 0.5, 70.0, 0.5, 10.0);
        assertEquals(FxUtil.SurfaceType.WATER, water.type());
        assertEquals(64.0, water.surfaceY());
        // Stone at y 60 has its top at 61, still inside the 10 block depth; with depth 5 the probe
        // stops at 65 and finds nothing.
        FxUtil.Probe ground = FxUtil.probeDown(level, 1.5, 70.0, 0.5, 10.0);
        assertEquals(FxUtil.SurfaceType.SOLID, ground.type());
        assertEquals(61.0, ground.surfaceY());
        assertTrue(ground.state().is(Blocks.STONE));
        assertEquals(FxUtil.SurfaceType.NONE, FxUtil.probeDown(level, 1.5, 70.0, 0.5, 5.0).type());
    }

    @Test
    void humidityGrowsWithRainThunderAndHeight() {
        ClientLevel level = new ClientLevel();
        // Clear weather at y 63 gives exactly 1, the neutral value; height alone, rain alone, and
        // thunder on top of rain each raise it.
        assertEquals(1.0, PropellerFx.humidityBoost(level, 63.0));
        double dryHigh = PropellerFx.humidityBoost(level, 150.0);
        assertTrue(dryHigh > 1.0);
        level.setRainLevel(1.0f);
        double rain = PropellerFx.humidityBoost(level, 63.0);
        level.setThunderLevel(1.0f);
        assertTrue(rain > 1.0 && PropellerFx.humidityBoost(level, 63.0) > rain);
    }

    @Test
    void wakeCountsEachCoreOnceWhereTwoNearbyCellsShareABucket() {
        // Cells (-11, 3, 1) and (-10, 4, -1) hash to the same bucket; both lie around (-159, 56, 15).
        // The same pair 48 blocks along z sits among cells that share none.
        WakeField.reset();
        // The two deposits differ only by the 48 block shift along z, so equal disturbance at the
        // matching points means the shared bucket did not count a core twice.
        WakeField.deposit(new Vec3(-161.0, 56.0, 17.0), new Vec3(0.0, 1.0, 0.0), 2.0, 20.0, 3.0, 1, 100);
        WakeField.deposit(new Vec3(-161.0, 56.0, 65.0), new Vec3(0.0, 1.0, 0.0), 2.0, 20.0, 3.0, 1, 100);
        WakeField.tick();
        double shared = WakeField.disturbance(-159.0, 56.0, 15.0, 0);
        assertTrue(shared > 0.0);
        assertEquals(WakeField.disturbance(-159.0, 56.0, 63.0, 0), shared, 1e-12);
    }
}
