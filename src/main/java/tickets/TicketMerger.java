package tickets;

import androidx.viewpager2.widget.d_2;
import app.data.ComponentProvider;
import network.Network;
import responses.Response;

/** A step of the request chain that hands the request on unchanged. */
public class TicketMerger implements Network {
    public final Network network;
    public final ComponentProvider provider;
    public final int kind;

    public TicketMerger(Network network, ComponentProvider provider, int kind) {
        this.network = network;
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public Response makeRequest(d_2 request) {
        return network.makeRequest(request);
    }
}
