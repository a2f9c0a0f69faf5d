/*
 * Reports an exception through the given activity's showError, passing null as the second
 * argument.
 */
package app.settings

import com.sellerex.id.ui.MainActivity

internal object ActivityErrorHandler : (MainActivity, Exception) -> Unit by { activity, e ->
    activity.showError(e, null)
}
