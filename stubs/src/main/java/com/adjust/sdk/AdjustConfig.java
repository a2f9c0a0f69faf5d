// Stand-in for the Adjust SDK's configuration (see Adjust.java), with the analytics vendor's
// extension members that the game sets.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;
    Integer label;
    OnObservationPackageListener observationPackageListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setBrirodexLabel(Integer label) {
        this.label = label;
    }

    public void setOnObservationPackageListener(OnObservationPackageListener listener) {
        this.observationPackageListener = listener;
    }
}
