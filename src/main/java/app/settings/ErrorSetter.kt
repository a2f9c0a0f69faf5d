/*
 * Callback that converts an exception to a NormalizedError and stores it in the fragment's error
 * field.
 */
package app.settings

import com.sellerex.id.util.NormalizedError

internal object ErrorSetter : Function2<SubscriptionsFragment, Exception, Unit> {
    override fun invoke(fragment: SubscriptionsFragment, exception: Exception) = with(fragment) {
        error = NormalizedError.fromException(exception)
    }
}
