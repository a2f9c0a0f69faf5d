package network;

import androidx.viewpager2.widget.d_2;
import app.data.ComponentProvider;
import platform.EventBus;
import responses.Response;
import support.SupportServer;

/**
 * The end of the request chain: it posts the request's parameters to the path at the support
 * server (the stand-in in stubs/). A request that the server refuses is answered with status 400, and a file of a
 * kind that it does not take with 415.
 */
public class BaseNetwork implements Network {
    public final String path;
    public final EventBus eventBus;
    public final ComponentProvider provider;

    public BaseNetwork(String path, EventBus eventBus, ComponentProvider provider) {
        this.path = path;
        this.eventBus = eventBus;
        this.provider = provider;
    }

    @Override
    public Response makeRequest(d_2 request) {
        try {
            return new Response(200, SupportServer.post(path, request.getParams()));
        } catch (UnsupportedOperationException e) {
            return new Response(415, e.getMessage());
        } catch (IllegalArgumentException e) {
            return new Response(400, e.getMessage());
        }
    }
}
