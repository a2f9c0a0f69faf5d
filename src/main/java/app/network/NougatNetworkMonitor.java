/*
 * Turns the system's default-network callbacks into connected or disconnected calls on a listener,
 * between start and stop. stop must follow start, because unregistering a callback that was never
 * registered throws.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Follows the default network through ConnectivityManager's callback (Android 7 and later).
 * States: 1 unknown, 2 connected, 3 disconnected.
 */
public class NougatNetworkMonitor extends ConnectivityManager.NetworkCallback implements NetworkMonitor {
    public final ConnectivityManager connectivity;
    public NetworkListener listener;

    public NougatNetworkMonitor(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void start(NetworkListener listener) {
        this.listener = listener;
        connectivity.registerDefaultNetworkCallback(this);
    }

    @Override
    public void stop() {
        connectivity.unregisterNetworkCallback(this);
        listener = null;
    }

    @Override
    public int getState() {
        if (connectivity == null) {
            return 1;
        }
        // Any active network counts as connected, and its capabilities are not checked.
        return connectivity.getActiveNetwork() != null ? 2 : 3;
    }

    @Override
    public void onAvailable(Network network) {
        // The listener is read once, so the null check and the call see the same value even if
        // stop runs in between.
        NetworkListener current = listener;
        if (current != null) {
            current.onConnected();
        }
    }

    @Override
    public void onLost(Network network) {
        NetworkListener current = listener;
        if (current != null) {
            current.onDisconnected();
        }
    }
}
