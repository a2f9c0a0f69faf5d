package app.drawable

import android.util.Log
import okhttp3.Response

/**
 * Logs the server's answer to a web socket that failed.
 */
object DrawableUtils {
    fun logResponse(response: Response?) {
        Log.w("WebSocketClient", "Web socket failed" + (response?.let { ": ${it.code} ${it.message}" } ?: ""))
    }
}
