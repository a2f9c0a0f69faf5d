// Stand-in for LINE's NOVA game SDK entry point, which no registry serves. It keeps the activity the
// game hands it and takes the lifecycle calls that com.sellerex.brawlstars.GameApp forwards; the SDK's
// own screens and servers are not rebuilt.
package com.linecorp.nova.android;

import android.app.Activity;
import android.content.Intent;

public final class NovaNative {
    private static Activity activity;
    private static boolean resumed;

    private NovaNative() {
    }

    public static void setActivity(Activity activity) {
        NovaNative.activity = activity;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onResume() {
        resumed = true;
    }
}
