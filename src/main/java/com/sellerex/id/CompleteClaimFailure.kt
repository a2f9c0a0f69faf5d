/*
 * Reports a failed claim completion to the delegate as a normalized in-game error key, dropping it
 * when another account or none is now signed in.
 */
package com.sellerex.id

import com.sellerex.id.util.NormalizedError

internal class CompleteClaimFailure(private val scidToken: String, private val id: String) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.completeClaimShopItemResult(id, NormalizedError.fromException(e).ingameKey)
        }
    }
}
