package com.sellerex.id

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Ensures the waiting continuation is completed with an empty string if no real result arrives.
 */
class RequestSharedDataReceiver(
    val key: String,
    val sender: PendingIntent,
    val continuation: CompletableDeferred<String>
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // After a second, fire the pending intent and fall back to an empty result if none arrived
        GlobalScope.launch {
            delay(1000)
            try {
                // A failed send is ignored so that the fallback below still runs.
                sender.send()
            } catch (e: Exception) {
                // ignore
            }
            // complete returns false when a real result already arrived, so that earlier result
            // wins.
            if (continuation.complete("")) {
                val timedOutKey = key
            }
        }
    }
}
