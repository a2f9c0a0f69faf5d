/*
 * Error callback that casts the error to Exception and shows it through the main activity of the
 * weakly held PhoneEntryFragment, doing nothing once that fragment is gone.
 */
package app.login

import util.ActivityUtils
import java.lang.ref.WeakReference

class LoginErrorHandler(val fragmentRef: WeakReference<PhoneEntryFragment>) : Function1<Any?, Unit> {
    override fun invoke(error: Any?) {
        val exception = error as Exception
        val target = fragmentRef.get()
        if (target != null) {
            ActivityUtils.findMainActivity(target)?.showError(exception, null)
        }
    }
}
