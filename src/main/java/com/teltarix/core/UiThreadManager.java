package com.teltarix.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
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
