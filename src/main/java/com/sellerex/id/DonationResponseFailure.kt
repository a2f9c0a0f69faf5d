/*
 * On a failed donation response, shows an error popup on the given activity and reports the error
 * to the delegate.
 */
package com.sellerex.id

import android.app.Activity
import com.sellerex.id.util.NormalizedError

internal class DonationResponseFailure(private val scidToken: String, private val presentingActivity: Activity, private val id: String) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            val error = NormalizedError.fromException(e)
            // The popup and the callback share one normalized error key; neither runs if the
            // signed-in account changed.
            SupercellId.showErrorPopup(presentingActivity, error.ingameKey)
            SupercellId.delegate?.respondToDonationResult(id, error.ingameKey)
        }
    }
}
