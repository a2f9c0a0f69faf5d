// Stand-in for the Kakao SDK's log (not served): writes to the Android log.
package com.kakao.util.helper.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("KakaoSDK", message);
    }
}
