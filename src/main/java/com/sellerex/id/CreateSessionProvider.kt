/*
 * Builds a SupercellIdSession from the held context, the delegate's config and the externally
 * stored current account.
 */
package com.sellerex.id

import app.account.ui.SupercellIdSession

internal object CreateSessionProvider : () -> SupercellIdSession {
    override fun invoke(): SupercellIdSession {
        // Throws IllegalStateException when no context was stored or it has been collected.
        val context = SupercellId.weakContext?.get() ?: throw IllegalStateException("No context available")
        val configuration = SupercellId.delegate?.config ?: IdConfiguration.DEFAULT
        // Null when no external storage is set or it has no current account.
        val account = SupercellId.externalAccountStorage?.getCurrentAccount()?.copyWithEmptyStringsAsNulls()

        return SupercellIdSession(context, configuration, account)
    }
}
