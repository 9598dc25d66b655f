package dev.levi.vaportrails.fx;

import net.minecraft.client.Minecraft;

/** How much of each effect to emit this tick. */
public final class Budget {

    private Budget() {}

    /**
     * The quality governor's factor times the game's particle setting (all 1, decreased 0.5,
     * minimal 0), so a caller that gets 0 emits nothing.
     */
    public static double emissionScale() {
        double setting = switch (Minecraft.getInstance().options.particles().get()) {
            case ALL -> 1.0;
            case DECREASED -> 0.5;
            case MINIMAL -> 0.0;
        };
        return Quality.factor() * setting;
    }
}
