/*
 * Builds the client config spec once, in a static block: four sections of toggles and tuned
 * numbers, whose value handles the effects read at run time. The finished SPEC is what VaporTrails
 * registers as its client config.
 */
package dev.levi.vaportrails;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client config, registered as {@code vaportrails-client.toml}.
 */
public final class VTConfig {

    public static final ModConfigSpec.BooleanValue AIRFLOW_ENABLED;
    public static final ModConfigSpec.BooleanValue ADAPTIVE_QUALITY;
    public static final ModConfigSpec.IntValue TARGET_FPS;

    public static final ModConfigSpec.BooleanValue ASSEMBLY_ENABLED;
    public static final ModConfigSpec.DoubleValue ASSEMBLY_INTENSITY;
    public static final ModConfigSpec.DoubleValue ASSEMBLY_RANGE;

    public static final ModConfigSpec.BooleanValue SHOCK_ENABLED;
    public static final ModConfigSpec.DoubleValue SHOCK_MIN_SPEED;
    public static final ModConfigSpec.DoubleValue SHOCK_INTENSITY;

    public static final ModConfigSpec.BooleanValue WAKE_TURB_ENABLED;
    public static final ModConfigSpec.BooleanValue WAKE_TURB_REVEAL;
    public static final ModConfigSpec.DoubleValue WAKE_TURB_STRENGTH;
    public static final ModConfigSpec.DoubleValue WAKE_TURB_LIFETIME;

    /**
     * Handed to registerConfig; every value field above is assigned before it in the static block.
     */
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push opens a section that the following keys sit in until pop, which is why several
        // sections can each define enabled and intensity.
        b.push("general");
        AIRFLOW_ENABLED = b.comment("Carry the effects on the shared air field: breeze, propeller jets and wakes.")
                .define("airflow", true);
        ADAPTIVE_QUALITY = b.comment("Cut emission while the frame rate is under the target.")
                .define("adaptiveQuality", true);
        TARGET_FPS = b.comment("Frame rate the adaptive quality aims for.")
                .defineInRange("targetFps", 60, 10, 360);
        b.pop();

        b.push("assembly");
        ASSEMBLY_ENABLED = b.comment("Bursts when a ship assembles or comes apart near the camera.")
                .define("enabled", true);
        // The intensity and strength values share the range 0 to 4, with 1 as the default.
        ASSEMBLY_INTENSITY = b.defineInRange("intensity", 1.0, 0.0, 4.0);
        ASSEMBLY_RANGE = b.comment("Blocks from the camera within which a ship gets a burst.")
                .defineInRange("range", 64.0, 0.0, 512.0);
        b.pop();

        b.push("shockCone");
        SHOCK_ENABLED = b.comment("Condensation cone around a fast ship.").define("enabled", true);
        // Compared against ShipTracker's speed, which is per-tick displacement times 20: a ship
        // moving 2 blocks a tick is at 40, above the default 30.
        SHOCK_MIN_SPEED = b.comment("Speed in blocks per second from which the cone shows.")
                .defineInRange("minSpeed", 30.0, 0.0, 1000.0);
        SHOCK_INTENSITY = b.defineInRange("intensity", 1.0, 0.0, 4.0);
        b.pop();

        b.push("wakeTurbulence");
        WAKE_TURB_ENABLED = b.comment("Wingtip vortices shed by moving ships.").define("enabled", true);
        WAKE_TURB_REVEAL = b.comment("Show the wake as wash when another ship flies through it.")
                .define("reveal", true);
        WAKE_TURB_STRENGTH = b.defineInRange("strength", 1.0, 0.0, 4.0);
        WAKE_TURB_LIFETIME = b.comment("Seconds a wake lives.").defineInRange("lifetime", 6.0, 0.5, 60.0);
        b.pop();

        // Built only after every section has been popped; the value handles above come from this
        // same builder.
        SPEC = b.build();
    }

    private VTConfig() {}
}
