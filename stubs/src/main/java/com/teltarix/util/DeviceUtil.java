// Stand-in for the game SDK behind com.teltarix (not served).
// The device's advertising id, from Google Play services (served). Call it off the main thread; it
// throws an unchecked exception where Play services can't give one.
package com.teltarix.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            throw new IllegalStateException("no advertising id", e);
        }
    }
}
