// Stand-in for Minecraft 1.21.1 (Mojang names): the key of a registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private ResourceKey() {}

    public static <T> ResourceKey<Registry<T>> createRegistryKey(String location) {
        return new ResourceKey<>();
    }
}
