// Stand-in for the Adjust SDK together with the analytics vendor's extension, which no registry
// serves (the served Adjust SDK lacks the extension, and one package cannot come from both). It
// keeps no attribution and reaches no server: between startContext and endContext it collects the
// custom events and parameters it is given into an observation package, and hands each finished
// package to the configured listener.
package com.adjust.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Adjust {
    private static AdjustConfig config;
    private static String correlationId;
    private static final Map<String, String> parameters = new LinkedHashMap<>();
    private static ObservationPackage current;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /**
     * Turns the SDK's own attribution tracking on or off, which this stand-in does not do;
     * observation packages belong to the extension and go on either way.
     */
    public static void setEnabled(boolean isEnabled) {
    }

    /** Session tracking for attribution, which this stand-in does not do. */
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static synchronized void startContext(String contextName) {
        if (config == null) {
            return;
        }
        current = new ObservationPackage(config, contextName, correlationId, parameters, System.currentTimeMillis());
    }

    public static void endContext() {
        ObservationPackage finished;
        OnObservationPackageListener listener;
        synchronized (Adjust.class) {
            finished = current;
            current = null;
            listener = config == null ? null : config.observationPackageListener;
        }
        if (finished != null && listener != null) {
            finished.endedAt = System.currentTimeMillis();
            listener.sendPackage(finished);
        }
    }

    public static synchronized void sendBrirodexCustomEvent(int eventType) {
        if (current != null) {
            current.events.add(new long[] {eventType, System.currentTimeMillis()});
        } else if (config != null && config.logLevel != LogLevel.SUPRESS) {
            Log.i("Adjust", "Custom event " + eventType + " outside a context is dropped");
        }
    }

    public static synchronized void setBrirodexCorrelationId(String id) {
        correlationId = id;
    }

    public static synchronized void setBrirodexParameter(String name, String value) {
        parameters.put(name, value);
        if (current != null) {
            current.parameters.put(name, value);
        }
    }
}
