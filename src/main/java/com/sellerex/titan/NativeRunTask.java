/*
 * A Runnable that passes its stored native handle to GameApp.nRunFromUiThread when run.
 */
package com.sellerex.titan;

public final class NativeRunTask implements Runnable
{
    public final GameApp app;
    public final long nativeHandle;

    public NativeRunTask(GameApp app, long nativeHandle)
    {
        this.app = app;
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void run()
    {
        GameApp.nRunFromUiThread(this.nativeHandle);
    }
}
