/*
 * Supplies device and app details: permission status codes, the app label and id, the SIM country
 * and a device id. The device id is resolved once per instance and kept in the deviceId field. It
 * is read from the key-value preferences first, then from the LocalCache, and a random UUID is
 * generated as a last resort. Whichever source holds the id is copied into the other.
 */
package app.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.appcompat.widget.h_2;

import com.helpshift.util.b_2;

import java.util.UUID;

import logging.ActivityUtils;
import app.storage.KeyValueHolder;
import solver.EnumMappings;

public class DeviceInfo implements DeviceInfoSource {

    public final Context context;

    public KeyValueHolder preferences;
    public LocalCache cache;
    public String deviceId;
    public String savedDeviceId;

    public DeviceInfo(Context context, KeyValueHolder preferences, LocalCache cache) {
        this.context = context;
        this.preferences = preferences;
        this.cache = cache;
    }

    /**
     * Maps the type through EnumMappings.ordinalToIndex: index 0 checks the external storage read
     * permission and index 1 the write permission; any other index returns 0.
     */
    public int getPermissionStatus(int permissionType) {
        int permission = 0;
        switch (EnumMappings.ordinalToIndex(permissionType)) {
            case 0:
                permission = checkPermission("android.permission.READ_EXTERNAL_STORAGE");
                break;
            case 1:
                permission = checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        return permission;
    }

    /**
     * Returns 1 below API level 19 or when b_2.g returns true for the permission. Otherwise it
     * returns 2 below API level 23. From level 23 on, it returns 3 when the permission is among
     * the app's requested permissions and 2 when it is not.
     */
    public final int checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < 19) {
            return 1;
        } else if (b_2.g(this.context, permission)) {
            return 1;
        } else if (Build.VERSION.SDK_INT < 23) {
            return 2;
        } else {
            boolean permissionInManifest = false;
            Context context = this.context;

            try {
                PackageManager pm = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo pi = pm.getPackageInfo(packageName, 4096);
                String[] requestedPermissions = pi.requestedPermissions;
                if (requestedPermissions != null) {
                    for (String requestedPermission : requestedPermissions) {
                        if (requestedPermission.equals(permission)) {
                            permissionInManifest = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A lookup failure is logged, and permissionInManifest stays false, so the result
                // is 2.
                ActivityUtils.logError("Helpshift_Permissions", "Error checking permission in Manifest : ", e, null);
            }

            if (permissionInManifest) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    public String getAppName() {
        Context applicationContext = this.context;

        String applicationName = null;
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            ActivityUtils.logError("Helpshift_AppUtil", "Error getting application name", e, null);
        }

        // Falls back to "Support" when the label lookup throws.
        if (applicationName == null) {
            applicationName = "Support";
        }

        return applicationName;
    }

    public String getAppId() {
        return b_2.a(this.context);
    }

    public String getDeviceId() {
        if (this.deviceId != null) {
            return this.deviceId;
        } else {
            this.deviceId = this.preferences.getString("key_support_device_id");
            // If h_2.k holds for the preferences value, the cache is tried and its value is copied
            // into preferences when h_2.k does not hold for it; otherwise the preferences value is
            // copied into the cache.
            if (h_2.k(this.deviceId)) {
                this.deviceId = (String) this.cache.get("key_support_device_id");
                if (!h_2.k(this.deviceId)) {
                    this.preferences.putString("key_support_device_id", this.deviceId);
                }
            } else {
                this.cache.put("key_support_device_id", this.deviceId);
            }

            // A new UUID is written to both preferences and the cache, so later instances read the
            // same id.
            if (h_2.k(this.deviceId)) {
                this.deviceId = UUID.randomUUID().toString();
                this.preferences.putString("key_support_device_id", this.deviceId);
                this.cache.put("key_support_device_id", this.deviceId);
            }

            return this.deviceId;
        }
    }

    public String getSimCountry() {
        // Asks for the "phone" system service and returns an empty string when none is available.
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        return telephonyManager == null ? "" : telephonyManager.getSimCountryIso();
    }


}
