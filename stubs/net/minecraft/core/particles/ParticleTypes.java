// Stand-in for Minecraft 1.21.1 (Mojang names): the vanilla particle types the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SPLASH = new SimpleParticleType(false);
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(false) {};

    private ParticleTypes() {}
}
