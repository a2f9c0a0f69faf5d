package network;

import app.data.ComponentProvider;
import listener.DownloadCallbacks;
import platform.EventBus;

/**
 * The requester of a message's download: the SDK's domain and service locator, and the url that it
 * asks for.
 */
public class TaskRequest implements DownloadCallbacks {
    public final EventBus eventBus;
    public final ComponentProvider provider;
    public final String url;

    public TaskRequest(EventBus eventBus, ComponentProvider provider, String url) {
        this.eventBus = eventBus;
        this.provider = provider;
        this.url = url;
    }
}
