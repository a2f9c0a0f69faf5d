/*
 * Turns any error into a null result for the wrapped callback.
 */
package app.image2

import android.util.Log

internal class ErrorToNullCallback(private val callback: (Any?) -> Unit) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        Log.getStackTraceString(error)
        callback(null)
    }
}
