/*
 * Reports a completed claim with a null error; the Boolean result is ignored, so true and false
 * are reported alike, and only for the same account.
 */
package com.sellerex.id

internal class CompleteClaimSuccess(private val scidToken: String, private val id: String) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.completeClaimShopItemResult(id, null)
        }
    }
}
