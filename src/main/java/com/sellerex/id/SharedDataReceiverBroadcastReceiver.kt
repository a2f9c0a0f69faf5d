/*
 * Takes a response broadcast and completes the matching waiting request with the returned string.
 * The request is found in CacheRegistry through the data URI.
 */
package com.sellerex.id

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.support.CacheRegistry

/**
 * Receives the shared data response and completes the waiting request
 */
class SharedDataReceiverBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // For example, a URI with authority "abc" and query "k" looks up caches["k"] and then the
        // entry "abc". If any link is missing, the broadcast is ignored.
        val rand = intent.data?.authority ?: return
        val key = intent.data?.query ?: return
        val result = intent.getStringExtra("result") ?: ""
        CacheRegistry.caches[key]?.get(rand)?.get()?.complete(result)
    }
}
