/*
 * Mutable per-ship fields with no behaviour of their own; other code reads and writes them
 * directly.
 */
package dev.levi.vaportrails.fx;

import net.minecraft.world.phys.Vec3;

/** Persistent per-ship FX state. */
public final class ShipFxState {

    public double prevY;
    public boolean prevYInit;
    public int cloudCooldown;
    public int wakeShedIn;
    public Vec3 lastShedA;
    public Vec3 lastShedB;
    public double turbulence;
}
