// Stand-in for the game SDK behind com.teltarix (not served).
// The broker: the SDK's plugins register their calls under "Zinny://Class.method" URIs, and the
// game calls them by URI with named parameters.
package com.teltarix.broker;

import android.app.Activity;

import com.teltarix.KGResult;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InterfaceBrokerHandler {
    public static final int UNKNOWN_URI = 404;

    private static final Map<String, InterfaceBroker> brokers = new ConcurrentHashMap<>();

    private InterfaceBrokerHandler() {
    }

    public interface InterfaceBroker {
        KGResult<?> request(Activity activity, InterfaceRequest request);
    }

    public static final class InterfaceRequest {
        private final Map<String, Object> parameters;

        public InterfaceRequest(Map<String, Object> parameters) {
            this.parameters = parameters == null ? Collections.<String, Object>emptyMap() : parameters;
        }

        public Object getParameter(String name) {
            return parameters.get(name);
        }
    }

    public static void registerInterfaceBroker(String uri, InterfaceBroker broker) {
        brokers.put(uri, broker);
    }

    /** The game's call of uri; an unknown uri answers UNKNOWN_URI. */
    public static KGResult<?> request(Activity activity, String uri, Map<String, Object> parameters) {
        InterfaceBroker broker = brokers.get(uri);
        if (broker == null) {
            return KGResult.getResult(UNKNOWN_URI, "No interface for " + uri);
        }
        return broker.request(activity, new InterfaceRequest(parameters));
    }
}
