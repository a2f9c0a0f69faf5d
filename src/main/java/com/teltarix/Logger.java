package com.teltarix;

import android.util.Log;

/**
 * The game SDK's log, written to the Android log under each caller's tag.
 */
public final class Logger
{
    private Logger()
    {
    }

    public static void d(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void i(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable error)
    {
        Log.e(tag, message, error);
    }
}
