package network;

import androidx.viewpager2.widget.d_2;
import responses.Response;

/** A step of the request chain that hands the request on unchanged. */
public class NetworkFilter implements Network {
    public final Network network;
    public final int kind;

    public NetworkFilter(Network network, int kind) {
        this.network = network;
        this.kind = kind;
    }

    @Override
    public Response makeRequest(d_2 request) {
        return network.makeRequest(request);
    }
}
