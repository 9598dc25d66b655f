package dev.levi.vaportrails.fx;

/** Per-prop FX bookkeeping: phase accumulator plus spin edge state. */
public final class PropFxState {

    /**
     * State persists across ticks. A new instance starts at zero phase and zero rpm, not spinning.
     */
    public double phase;
    public double prevRpm;
    public boolean wasSpinning;
    public boolean spinInit;
}
