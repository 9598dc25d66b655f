// Stand-in for NeoForge 21.1: fired around each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Fired at the end of the client tick. */
    public static class Post extends ClientTickEvent {}
}
