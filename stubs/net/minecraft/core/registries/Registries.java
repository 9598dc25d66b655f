// Stand-in for Minecraft 1.21.1 (Mojang names): the registry keys the mod registers into.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;

public final class Registries {
    public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPE =
            ResourceKey.createRegistryKey("minecraft:particle_type");

    private Registries() {}
}
