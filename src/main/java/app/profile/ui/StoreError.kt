/*
 * Stores the exception, converted by NormalizedError.fromException, as the fragment's error,
 * replacing any earlier one.
 */
package app.profile.ui

import com.sellerex.id.util.NormalizedError

object StoreError : (ProfileSettingsFragment, Exception) -> Unit {
    override fun invoke(owner: ProfileSettingsFragment, p2: Exception) {
        owner.error = NormalizedError.fromException(p2)
    }
}
