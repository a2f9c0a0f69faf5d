/*
 * Fetches the device advertising ID and the limit-ad-tracking flag from Google Play services and
 * caches them in static fields. getAdvertiserIDBlocking does the blocking lookup, which Play
 * services does not allow on the main thread, so requestAdvertiserInfoOnNewThread runs it on a
 * background thread and sets adRequestStarted when it returns. getAdvertiserID and
 * getAdvertiserTrackingEnabled only read the cache, giving "" and false until the lookup has
 * filled it.
 */
package com.sellerex.titan;

import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationUtil extends ApplicationUtilBase {
    public static AdvertisingIdClient.Info advertisingInfo;
    public static String advertiserId = "";
    public static boolean trackingEnabled = false;
    public static final AtomicBoolean adRequestStarted = new AtomicBoolean(false);

    public static String getAdvertiserID() {
        advertiserId.isEmpty();
        return advertiserId;
    }

    public static String getAdvertiserIDBlocking() {
        Looper.myLooper();
        Looper.getMainLooper();
        // The lookup runs only while the cached ID is empty. A failure stores the exception's
        // name, which is not empty, so later calls return that name without trying again.
        if (advertiserId.isEmpty()) {
            advertiserId = "";
            trackingEnabled = false;
            try {
                advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameApp.getInstance());
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                advertiserId = "IOException";
            } catch (GooglePlayServicesNotAvailableException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                advertiserId = "GooglePlayServicesNotAvailableException";
            } catch (GooglePlayServicesRepairableException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                advertiserId = "GooglePlayServicesRepairableException";
            }
            // When the lookup threw on a first call, advertisingInfo is still null, so the error
            // name set in the catch stays as the result.
            AdvertisingIdClient.Info info = advertisingInfo;
            if (info != null) {
                String id = info.getId();
                if (id != null) {
                    advertiserId = id;
                }
                // The flag is the inverse of the user's limit-ad-tracking setting, and it is set
                // only when the info object exists.
                trackingEnabled = !advertisingInfo.isLimitAdTrackingEnabled();
            }
        }
        return advertiserId;
    }

    public static boolean getAdvertiserTrackingEnabled() {
        return trackingEnabled;
    }

    public static void requestAdvertiserInfoOnNewThread() {
        new Thread() { // from class: com.sellerex.titan.ApplicationUtil.1
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                // Android thread priority 10 is the background level, so the lookup does not
                // compete with rendering.
                android.os.Process.setThreadPriority(10);
                ApplicationUtil.getAdvertiserIDBlocking();
                // The flag turns true only after the blocking lookup has returned, and
                // compareAndSet changes it only from false.
                ApplicationUtil.adRequestStarted.compareAndSet(false, true);
            }
        }.start();
    }
}
