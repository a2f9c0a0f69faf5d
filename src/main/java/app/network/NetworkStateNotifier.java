/*
 * Fans network connectivity changes out to any number of listeners through one shared instance,
 * which itself acts as the listener of a single platform monitor. The monitor is created, chosen
 * by SDK level, and started when the listener set goes from empty to one entry. It is stopped and
 * dropped when the set empties again. Listeners added after the first get the current state at
 * once instead of waiting for a change, and connect and disconnect events from the monitor are
 * relayed to a snapshot of the set.
 */
package app.network;

import android.content.Context;
import android.os.Build;

import com.helpshift.util.n_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import solver.EnumMappings;

public class NetworkStateNotifier implements NetworkListener {

    public static NetworkStateNotifier instance;

    public NetworkMonitor monitor;
    public VersionHelper versionHelper;
    /**
     * Synchronized and insertion-ordered, so relayed events reach listeners in the order they were
     * added, and adding the same listener twice keeps one entry.
     */
    public Set<NetworkListener> listeners = Collections.synchronizedSet(new LinkedHashSet<NetworkListener>());
    public Context context;

    public NetworkStateNotifier() {
        this.context = n_2.b;
        this.versionHelper = new VersionHelper();
    }

    // Call this method to get the instance of NetworkStateNotifier
    public static NetworkStateNotifier getInstance() {
        if (instance == null) {
            instance = new NetworkStateNotifier();
        }
        return instance;
    }

    public synchronized void addListener(NetworkListener listener) {
        // The first listener starts the monitor; later listeners are told the
        // current state right away.
        boolean isFirstNetworkListener = listeners.isEmpty();
        listeners.add(listener);

        if (isFirstNetworkListener) {
            if (monitor == null) {
                monitor = Build.VERSION.SDK_INT >= 24 ? new NougatNetworkMonitor(context) : new LegacyNetworkMonitor(context);
            }
            monitor.start(this);
        } else {
            // The monitor's state is mapped through EnumMappings: index 1 reports connected, 2
            // reports disconnected, and any other value calls nothing on the new listener.
            switch (EnumMappings.ordinalToIndex(monitor.getState())) {
                case 1:
                    listener.onConnected();
                    break;
                case 2:
                    listener.onDisconnected();
                    break;
            }
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && monitor != null) {
            monitor.stop();
            // Cleared so that the next first listener builds a fresh monitor rather than
            // restarting the stopped one.
            monitor = null;
        }
    }

    @Override
    public void onConnected() {
        if (listeners.isEmpty()) {
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners from inside its callback
        // without disturbing this loop.
        for (NetworkListener listener : new ArrayList<NetworkListener>(listeners)) {
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        if (listeners.isEmpty()) {
            return;
        }
        for (NetworkListener listener : new ArrayList<NetworkListener>(listeners)) {
            listener.onDisconnected();
        }
    }
}
