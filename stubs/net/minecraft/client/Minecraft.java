// Stand-in for Minecraft 1.21.1 (Mojang names): the client singleton. The host sets level, fps and pause.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Options options = new Options();
    /**
     * The host sets this; Minecraft recounts it once a second from the frames it draws.
     */
    public int fps;
    public boolean pause;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public int getFps() {
        return fps;
    }

    public boolean isPaused() {
        return pause;
    }
}
