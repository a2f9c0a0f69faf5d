// Stand-in for the game SDK behind com.teltarix (not served).
// The platform gateway's record of the device's advertising id. The gateway is not reached: the id
// is read (off the main thread) and written to the log.
package com.teltarix.server;

import android.content.Context;

import com.teltarix.Logger;
import com.teltarix.util.DeviceUtil;

public final class InhouseGWService {
    private InhouseGWService() {
    }

    public static void updateADID(Context context) {
        try {
            Logger.i("InhouseGWService", "advertising id " + DeviceUtil.getAdvertisingId(context));
        } catch (RuntimeException e) {
            Logger.i("InhouseGWService", "no advertising id: " + e.getMessage());
        }
    }
}
