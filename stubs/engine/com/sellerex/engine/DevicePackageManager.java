// Stand-in for the device's keeping of instant-app cookies, which Robolectric's package manager
// does not do: the cookie is kept in memory for this app (robolectric.properties "shadows").
package com.sellerex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {
    private static byte[] instantAppCookie;

    @Implementation
    protected byte[] getInstantAppCookie() {
        return instantAppCookie == null ? new byte[0] : instantAppCookie.clone();
    }

    @Implementation
    protected boolean updateInstantAppCookie(byte[] cookie) {
        instantAppCookie = cookie == null ? null : cookie.clone();
        return true;
    }
}
