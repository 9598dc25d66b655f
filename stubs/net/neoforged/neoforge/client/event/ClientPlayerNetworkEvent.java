// Stand-in for NeoForge 21.1: the client player's connection events (player and connection left out).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Fired when the client player leaves a world or server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
