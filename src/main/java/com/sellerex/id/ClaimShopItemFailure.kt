/*
 * Reports a failed shop item claim to the delegate as a normalized in-game error key with a null
 * claim token, only if the account that started the claim is still signed in.
 */
package com.sellerex.id

import com.sellerex.id.util.NormalizedError

internal class ClaimShopItemFailure(private val scidToken: String, private val id: String) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        // A null current account gives a null token, which never equals the captured String, so
        // the result is dropped.
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            val error = NormalizedError.fromException(e)
            SupercellId.delegate?.claimShopItemResult(id, null, error.ingameKey)
        }
    }
}
