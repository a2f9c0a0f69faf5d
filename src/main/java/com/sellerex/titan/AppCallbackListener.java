/*
 * Implements AppCallbacks.AppCallback and keeps a reference to the GameApp activity it belongs to.
 */
package com.sellerex.titan;

import callbacks.AppCallbacks;

public class AppCallbackListener implements AppCallbacks.AppCallback
{
    public final GameApp app;

    public AppCallbackListener(GameApp activity)
    {
        this.app = activity;
    }
}
