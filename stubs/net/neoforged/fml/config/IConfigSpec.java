// Stand-in for NeoForge 21.1 (FML): a config spec takes the values read from its file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    void acceptConfig(UnmodifiableConfig data);
}
