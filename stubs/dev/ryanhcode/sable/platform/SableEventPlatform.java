// Stand-in for Sable 1.2.2: Sable's events for other mods.
package dev.ryanhcode.sable.platform;

import dev.ryanhcode.sable.sublevel.SubLevelContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.level.Level;

public class SableEventPlatform {
    public static final SableEventPlatform INSTANCE = new SableEventPlatform();
    private final List<BiConsumer<Level, SubLevelContainer>> containerReady = new ArrayList<>();

    public void onSubLevelContainerReady(BiConsumer<Level, SubLevelContainer> listener) {
        containerReady.add(listener);
    }

    public void fireSubLevelContainerReady(Level level, SubLevelContainer container) {
        for (BiConsumer<Level, SubLevelContainer> listener : containerReady) listener.accept(level, container);
    }
}
