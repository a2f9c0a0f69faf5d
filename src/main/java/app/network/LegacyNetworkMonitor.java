/*
 * Turns connectivity broadcasts into connected or disconnected calls on a listener. start keeps
 * the listener and registers this receiver, each broadcast re-reads the state, and stop
 * unregisters and drops the listener. stop must follow a start on the same context, because
 * unregistering a receiver that is not registered throws.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the connectivity broadcast (before Android 7). States: 1 unknown, 2 connected,
 * 3 disconnected.
 */
public class LegacyNetworkMonitor extends BroadcastReceiver implements NetworkMonitor {
    public final Context context;
    public NetworkListener listener;

    public LegacyNetworkMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start(NetworkListener listener) {
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stop() {
        context.unregisterReceiver(this);
        listener = null;
    }

    @Override
    public int getState() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return 1;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 2 : 3;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // The broadcast's extras are not read. Any state but 2 counts as disconnected,
            // including 1 when there is no ConnectivityManager.
            if (getState() == 2) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }
}
