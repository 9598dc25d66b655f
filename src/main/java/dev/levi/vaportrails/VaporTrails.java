/*
 * Client-only entry point. The constructor puts the config, the vapor particle type and its sprite
 * provider on the mod bus, and puts the tick handler, the logout handler and ShipTracker's
 * container observer on the game side. Each client tick then advances the effect systems in a
 * fixed order. Logging out resets all of them so nothing carries over to the next world.
 */
package dev.levi.vaportrails;

import dev.levi.vaportrails.fx.AirField;
import dev.levi.vaportrails.fx.AssemblyFx;
import dev.levi.vaportrails.fx.Quality;
import dev.levi.vaportrails.fx.VaporParticle;
import dev.levi.vaportrails.fx.WakeField;
import dev.levi.vaportrails.sable.ShipTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The Vapor Trails client mod: registers its config, particle and handlers, and ticks the effects. */
@Mod(value = VaporTrails.MODID, dist = Dist.CLIENT)
public final class VaporTrails {

    public static final String MODID = "vaportrails";
    public static final Logger LOGGER = LoggerFactory.getLogger("Vapor Trails");

    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    /**
     * The holder resolves only after PARTICLES is registered on the mod bus, so VAPOR.get() is
     * called inside the provider event and not here.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VAPOR =
            PARTICLES.register("vapor", () -> new SimpleParticleType(false));

    public VaporTrails(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, VTConfig.SPEC);
        PARTICLES.register(modBus);
        modBus.addListener(RegisterParticleProvidersEvent.class,
                event -> event.registerSpriteSet(VAPOR.get(), VaporParticle::provider));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> onClientTick());
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> onLoggingOut());
        ShipTracker.register();
    }

    private static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // With no world or a paused game the whole tick is skipped, so effects stand still while
        // paused.
        if (level == null || mc.isPaused()) return;
        // Quality ticks before any effect that calls Budget.emissionScale, which reads its factor.
        // AirField.beginTick and WakeField.tick run before ShipTracker.tick, which adds propeller
        // jets and wingtip wakes.
        Quality.tick(mc);
        AirField.beginTick(level);
        WakeField.tick();
        ShipTracker.tick(level);
        AssemblyFx.tick(level, level.getRandom());
    }

    /** Leaving a world clears every effect's state. */
    private static void onLoggingOut() {
        AirField.reset();
        WakeField.reset();
        AssemblyFx.reset();
        Quality.reset();
        ShipTracker.reset();
    }
}
