// Stand-in for the game SDK's log (the SDK behind com.teltarix is not served): writes to the
// Android log under each caller's tag. Only the calls that the code makes.
package com.teltarix;

import android.util.Log;

public final class Logger
{
    private Logger()
    {
    }

    public static void d(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable error)
    {
        Log.d(tag, message, error);
    }

    public static void e(String tag, String message)
    {
        Log.e(tag, message);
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
