package app.network;

/**
 * Listens for network availability.
 */
public interface NetworkListener {
    /**
     * Called when the network becomes available.
     */
    void onConnected();
    /**
     * Called when the network is lost.
     */
    void onDisconnected();
}
