// Stand-in for Sable 1.2.2: a plot on the client.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.client.multiplayer.ClientLevel;

public class ClientLevelPlot extends LevelPlot {
    public ClientLevelPlot(ClientLevel level) {
        super(level);
    }
}
