/*
 * Reports a successful donation response with a null error, ignoring the result value, if the
 * requesting account is still signed in.
 */
package com.sellerex.id

internal class DonationResponseSuccess(private val scidToken: String, private val id: String) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.respondToDonationResult(id, null)
        }
    }
}
