/*
 * Answers a request that carries a PendingIntent under "sender" and a lookup key under "key". When
 * the app that created the PendingIntent has a known signature that verifies, the key's value from
 * the shared account store is sent back through that PendingIntent as "result". In every other
 * case the PendingIntent is fired with no result. Any exception is swallowed.
 */
package com.sellerex.id

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.ui.SharedAccountStore
import app.support.SignatureVerifier

/**
 * Answers shared data requests. Verifies the sender and returns the data
 */
class SharedDataBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Without a PendingIntent there is no way to reply, so the request is dropped.
            val sender = intent.getParcelableExtra<PendingIntent>("sender") ?: return
            val key = intent.getStringExtra("key")
            "handle $sender $key"
            // creatorPackage names the app that created the PendingIntent, so the check applies to
            // the real requester and not to a name passed in the extras.
            val packageName = sender.creatorPackage
            val signature = packageName?.let { SignatureVerifier.KNOWN_SIGNATURES[it] }
            if (packageName != null && signature != null && SignatureVerifier.verifySignature(context, packageName, signature) && key != null) {
                val value = SharedAccountStore
                    .get(context)
                    .storage
                    ?.getString(key)

                if (value != null) {
                    val responseIntent = Intent()
                    responseIntent.putExtra("result", value)
                    // SharedDataReceiverBroadcastReceiver reads the "result" extra from this
                    // reply.
                    sender.send(context, 0, responseIntent);
                } else {
                    // The requester still gets a reply, just without "result", which the receiving
                    // side treats as an empty string.
                    sender.send()
                }
            } else {
                sender.send()
            }
        } catch (e: Exception) {
            // ignore
        }
    }
}
