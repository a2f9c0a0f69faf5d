/*
 * Gates every Adjust SDK call behind a one-time switch: until enable runs, or after it runs with
 * sending refused, each static wrapper returns without touching the SDK. A BrirodexManager must be
 * constructed first, because enable calls onEnabled on the static instance, which reads the app
 * token and label from the game's build config and starts the SDK. All state is static, so the
 * most recently constructed object is the one enable uses.
 */
package com.sellerex.titan;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class BrirodexManager {
    public static GameApp game;
    public static BrirodexManager instance;
    public static boolean optedOut;
    public static boolean enabled;

    public static void startContext(String contextName) {
        if (!enabled || optedOut) {
            return;
        }
        Adjust.startContext(contextName);
    }

    public static void endContext() {
        if (!enabled || optedOut) {
            return;
        }
        Adjust.endContext();
    }

    public static void onCustomEvent(int eventType) {
        if (!enabled || optedOut) {
            return;
        }
        Adjust.sendBrirodexCustomEvent(eventType);
    }

    /**
     * The key "PlayerId" becomes the correlation id and any other key a named parameter; name must
     * not be null, since equals is called on it.
     */
    public static void setKeyValue(String name, String value) {
        if (!enabled || optedOut) {
            return;
        }
        if (name.equals("PlayerId")) {
            Adjust.setBrirodexCorrelationId(value);
        } else {
            Adjust.setBrirodexParameter(name, value);
        }
    }

    public static void onResume() {
        if (!enabled || optedOut) {
            return;
        }
        Adjust.onResume();
    }

    public static void onPause() {
        if (!enabled || optedOut) {
            return;
        }
        Adjust.onPause();
    }

    public static native void sendPackage(byte[] binary);

    public static native void sendReports(byte[] binary);

    public static void setAppToken(String token) {}

    /**
     * Runs at most once, so a second call returns at once even with other arguments. canSend false
     * marks the user opted out but still sets enabled, so every wrapper stays silent from then on.
     */
    public static void enable(boolean canSend, int samplingRate, boolean production) {
        if (enabled) return;
        if (canSend) {
            instance.onEnabled(production ? "production" : "sandbox", production);
        } else {
            optedOut = true;
        }
        enabled = true;
    }

    public BrirodexManager(GameApp game) {
        instance = this;
        BrirodexManager.game = game;
    }

    private void onEnabled(String environment, boolean canSend) {
        String appToken = (String) game.getBuildConfigFromGame("ADJUST_APP_TOKEN");
        Integer brirodexLabel = (Integer) game.getBuildConfigFromGame("BRIRODEX_LABEL");

        AdjustConfig adjustConfig = new AdjustConfig(game, appToken, environment);
        // The flag passed in is the production switch: production builds suppress SDK logging,
        // while sandbox builds log at INFO.
        adjustConfig.setLogLevel(canSend ? LogLevel.SUPRESS : LogLevel.INFO);
        adjustConfig.setBrirodexLabel(brirodexLabel);

        // Observation packages from the SDK go to an ObservationPackageSender built around this
        // manager.
        ObservationPackageSender observationPackageSender = new ObservationPackageSender(this);
        adjustConfig.setOnObservationPackageListener(observationPackageSender);

        Adjust.setEnabled(false);
        Adjust.onCreate(adjustConfig);
    }
}
