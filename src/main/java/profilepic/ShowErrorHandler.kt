/*
 * A stateless two-argument callback that forwards an exception to the activity's showError with a
 * null second argument.
 */
package profilepic

import com.sellerex.id.ui.MainActivity
import runtime.LambdaBase

object ShowErrorHandler : LambdaBase<Unit>(2), (MainActivity, Exception) -> Unit {
    override operator fun invoke(activity: MainActivity, e: Exception) {
        activity.showError(e, null)
    }
}
