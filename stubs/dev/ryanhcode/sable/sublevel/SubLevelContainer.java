// Stand-in for Sable 1.2.2: a level's sub-levels. It is made on a level's first use and announced to
// SableEventPlatform's listeners then; add, remove and tick are the host's (Sable's own) side.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.sublevel.SubLevelObserver;
import dev.ryanhcode.sable.platform.SableEventPlatform;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private final List<SubLevel> subLevels = new ArrayList<>();
    private final List<SubLevelObserver> observers = new ArrayList<>();

    public static SubLevelContainer getContainer(Level level) {
        SubLevelContainer container = CONTAINERS.get(level);
        if (container == null) {
            container = new SubLevelContainer();
            CONTAINERS.put(level, container);
            SableEventPlatform.INSTANCE.fireSubLevelContainerReady(level, container);
        }
        return container;
    }

    public List<SubLevel> getAllSubLevels() {
        return subLevels;
    }

    public void addObserver(SubLevelObserver observer) {
        observers.add(observer);
    }

    public void add(SubLevel subLevel) {
        subLevels.add(subLevel);
        for (SubLevelObserver observer : observers) observer.onSubLevelAdded(subLevel);
    }

    public void remove(SubLevel subLevel, SubLevelRemovalReason reason) {
        subLevels.remove(subLevel);
        subLevel.removed = true;
        for (SubLevelObserver observer : observers) observer.onSubLevelRemoved(subLevel, reason);
    }

    public void tick() {
        subLevels.forEach(SubLevel::step);
    }
}
