package example;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import dev.levi.vaportrails.VaporTrails;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.plot.ClientLevelPlot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3d;

/** Plays the game's part: boots the mod once as NeoForge would, builds worlds and ships, runs ticks. */
public final class Host {

    public static final Minecraft MC = Minecraft.getInstance();
    private static boolean booted;

    private Host() {}

    public static void boot() {
        if (booted) return;
        booted = true;
        IEventBus modBus = BusBuilder.builder().build();
        new VaporTrails(modBus, new ModContainer(VaporTrails.class.getAnnotation(Mod.class).value()));
        modBus.post(new RegisterParticleProvidersEvent(MC.particleEngine));
    }

    /** A new world with stone ground (top at y 64) for x < 16 and a water pool (surface y 64) beyond. */
    public static ClientLevel world() {
        ClientLevel level = new ClientLevel();
        for (int x = -48; x < 48; x++) {
            for (int z = -48; z < 48; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), (x < 16 ? Blocks.STONE : Blocks.WATER).defaultBlockState());
            }
        }
        MC.level = level;
        return level;
    }

    /** A flat hull of planks, sizeX by sizeZ, with its middle at (x, y, z); it appears at once. */
    public static ClientSubLevel ship(ClientLevel level, double x, double y, double z, int sizeX, int sizeZ) {
        ClientLevelPlot plot = new ClientLevelPlot(level);
        for (int px = 0; px < sizeX; px++) {
            for (int pz = 0; pz < sizeZ; pz++) plot.setBlock(new BlockPos(px, 64, pz), Blocks.OAK_PLANKS.defaultBlockState());
        }
        ClientSubLevel ship = new ClientSubLevel(plot, new Vector3d(x, y, z));
        SubLevelContainer.getContainer(level).add(ship);
        return ship;
    }

    /** One game tick: Sable's physics, the particles, then the end-of-tick event. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ClientLevel level = MC.level;
            SubLevelContainer.getContainer(level).tick();
            MC.particleEngine.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            level.setGameTime(level.getGameTime() + 1);
        }
    }

    /** An engine: it generates the speed the host gives it. */
    public static final class Engine extends GeneratingKineticBlockEntity {
        public float generated;

        public Engine(BlockPos pos) {
            super(pos, new Block().defaultBlockState());
        }

        @Override
        public float getGeneratedSpeed() {
            return generated;
        }
    }

    /** A propeller turning about an axis at the speed the host sets. */
    public static final class Propeller extends KineticBlockEntity {
        public Propeller(BlockPos pos, Direction.Axis axis) {
            super(pos, new PropellerBlock(axis).defaultBlockState());
        }
    }

    private static final class PropellerBlock extends Block implements IRotate {
        private final Direction.Axis axis;

        PropellerBlock(Direction.Axis axis) {
            this.axis = axis;
        }

        @Override
        public Direction.Axis getRotationAxis(BlockState state) {
            return axis;
        }
    }
}
