// Stand-in for Minecraft 1.21.1 (Mojang names): the client's level. Particles go to the particle engine;
// one that is not forced is dropped past 32 blocks from the camera.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    @Override
    public void addParticle(ParticleOptions options, boolean force, double x, double y, double z,
                            double dx, double dy, double dz) {
        Minecraft mc = Minecraft.getInstance();
        if (!force && mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(x, y, z) > 1024.0) return;
        mc.particleEngine.createParticle(options, x, y, z, dx, dy, dz);
    }
}
