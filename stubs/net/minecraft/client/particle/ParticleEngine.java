// Stand-in for Minecraft 1.21.1 (Mojang names): keeps and ticks the live particles (nothing is rendered).
// spawned counts each spawn, by particle type for createParticle and by particle class for add.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private static final TextureAtlasSprite SPRITE = new TextureAtlasSprite();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    public final Map<Object, Integer> spawned = new HashMap<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type,
                                                     SpriteParticleRegistration<T> registration) {
        // Every sprite set hands out one shared blank sprite here, where Minecraft fills each set
        // from the particle's texture list when resources load.
        providers.put(type, registration.create(random -> SPRITE));
    }

    public void add(Particle particle) {
        spawned.merge(particle.getClass(), 1, Integer::sum);
        // The particle joins at once and without a cap, unlike Minecraft, which queues new
        // particles until its next tick and limits how many each render type keeps.
        particles.add(particle);
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double dx, double dy, double dz) {
        spawned.merge(options.getType(), 1, Integer::sum);
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, dx, dy, dz);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        particles.removeIf(p -> {
            p.tick();
            return !p.isAlive();
        });
    }

    public List<Particle> getParticles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
