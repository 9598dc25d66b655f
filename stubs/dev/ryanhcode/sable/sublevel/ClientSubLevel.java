// Stand-in for Sable 1.2.2: a physics ship on the client.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.sublevel.plot.ClientLevelPlot;

import org.joml.Vector3dc;

public class ClientSubLevel extends SubLevel {
    public ClientSubLevel(ClientLevelPlot plot, Vector3dc position) {
        super(plot, position);
    }

    @Override
    public ClientLevelPlot getPlot() {
        return (ClientLevelPlot) super.getPlot();
    }
}
