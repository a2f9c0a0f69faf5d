package tracking;

import androidx.viewpager2.widget.d_2;
import app.data.ComponentProvider;
import handlers.ResponseHandler;
import network.Network;
import responses.Response;

/** Makes the request of one message (its path and request id) and has the handler check the answer. */
public class TrackedNetwork implements Network {
    public final Network network;
    public final ComponentProvider provider;
    public final ResponseHandler handler;
    public final String path;
    public final String requestId;

    public TrackedNetwork(Network network, ComponentProvider provider, ResponseHandler handler, String path, String requestId) {
        this.network = network;
        this.provider = provider;
        this.handler = handler;
        this.path = path;
        this.requestId = requestId;
    }

    @Override
    public Response makeRequest(d_2 request) {
        return handler.check(network.makeRequest(request));
    }
}
