// Stand-in for the game SDK's main-thread helper (the SDK behind com.teltarix is not served).
package com.teltarix.core;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadManager
{
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadManager()
    {
    }

    public static void runOnUiThread(Runnable runnable)
    {
        MAIN.post(runnable);
    }
}
