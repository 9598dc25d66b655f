// Stand-in for Minecraft 1.21.1 (Mojang names): a registry, here only a type that registry keys name.
package net.minecraft.core;

public interface Registry<T> {}
