// Stand-in for Sable 1.2.2: why a sub-level left its container.
package dev.ryanhcode.sable.sublevel.storage;

public enum SubLevelRemovalReason {
    UNLOADED, REMOVED
}
