/*
 * Callback that shows the received error through the main activity. It acts only while the
 * EnterPhoneTabFragment is alive and has a main activity.
 */
package app.register

import app.util.mainActivity
import java.lang.ref.WeakReference

internal class ExceptionHandler(fragment: WeakReference<EnterPhoneTabFragment>) : (Any?) -> Unit {

    private val fragmentRef = fragment

    override fun invoke(error: Any?) {
        fragmentRef.get()?.let { fragment ->
            val activity = fragment.mainActivity() ?: return
            activity.showError(error as Exception, null)
        }
    }
}
