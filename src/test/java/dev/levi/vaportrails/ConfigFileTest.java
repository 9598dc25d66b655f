package dev.levi.vaportrails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import example.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Runs in a JVM of its own (surefire does not reuse forks), so the mod boots with this file there. */
class ConfigFileTest {

    @Test
    void startReadsTheClientConfigFile() throws IOException {
        Path file = Path.of("config", "vaportrails-client.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[shockCone]\nenabled = false\nminSpeed = 12.5\n");
        try {
            Host.boot();
        } finally {
            Files.delete(file);
        }
        assertFalse(VTConfig.SHOCK_ENABLED.get());
        assertEquals(12.5, VTConfig.SHOCK_MIN_SPEED.get());
        assertEquals(64.0, VTConfig.ASSEMBLY_RANGE.get(), "not in the file: default");
    }
}
