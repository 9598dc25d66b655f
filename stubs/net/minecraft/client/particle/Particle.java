// Stand-in for Minecraft 1.21.1 (Mojang names): a client particle. It moves without block collision.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected int age;
    protected int lifetime;
    protected float rCol = 1.0f, gCol = 1.0f, bCol = 1.0f;
    protected float alpha = 1.0f;
    protected boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = xo = x;
        this.y = yo = y;
        this.z = zo = z;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        // Unlike Minecraft, no gravity is applied and the speed is not damped by friction each
        // tick, so a particle keeps a straight, even path.
        if (age++ >= lifetime) remove();
        else move(xd, yd, zd);
    }

    public void move(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    public abstract ParticleRenderType getRenderType();
}
