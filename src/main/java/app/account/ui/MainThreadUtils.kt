/*
 * Runs the block at once when already on the main looper's thread, otherwise posts it there.
 */
package app.account.ui

import android.os.Handler
import android.os.Looper

object MainThreadUtils {

    fun runOnMainThread(block: () -> Unit) {
        val mainThread = Looper.getMainLooper()
        if (Looper.myLooper() == mainThread) block()
        else Handler(mainThread).post(block)
    }
}
