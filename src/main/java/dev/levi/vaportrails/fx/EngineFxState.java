package dev.levi.vaportrails.fx;

/** Per-engine running-edge and startup bookkeeping. */
public final class EngineFxState {

    /**
     * State persists across ticks. A fresh instance starts with both flags false and the counter
     * at zero.
     */
    public boolean wasRunning;
    public boolean runInit;
    public int startupTicks;
}
