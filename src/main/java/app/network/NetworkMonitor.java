package app.network;

/**
 * Monitors network availability.
 */
public interface NetworkMonitor {
    /**
     * Start monitoring for network availability and notify availability through {@code listener}.
     */
    void start(NetworkListener listener);

    /**
     * Stop network availability notifications.
     */
    void stop();

    /**
     * Gets the available state of network.
     */
    int getState();
}
