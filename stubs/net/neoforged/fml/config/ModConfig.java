// Stand-in for NeoForge 21.1 (FML): config kinds.
package net.neoforged.fml.config;

import java.util.Locale;

/**
 * Only the config type enum.
 */
public final class ModConfig {
    private ModConfig() {}

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
