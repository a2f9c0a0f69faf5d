/*
 * On error, clears the owner's fetch task and then reports false to the callback.
 */
package app.image2

import android.util.Log

internal class FailureCallback2(private val owner: AssetsApi, private val callback: (Boolean) -> Unit) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        Log.getStackTraceString(error)
        owner.fetchTask = null
        callback(false)
    }
}
