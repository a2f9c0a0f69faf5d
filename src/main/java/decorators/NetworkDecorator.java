package decorators;

import androidx.viewpager2.widget.d_2;
import network.Network;
import responses.Response;

/** A step of the request chain that hands the request on unchanged. */
public class NetworkDecorator implements Network {
    public final Network network;

    public NetworkDecorator(Network network) {
        this.network = network;
    }

    @Override
    public Response makeRequest(d_2 request) {
        return network.makeRequest(request);
    }
}
