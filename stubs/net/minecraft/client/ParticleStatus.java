// Stand-in for Minecraft 1.21.1 (Mojang names): the particles video setting.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
