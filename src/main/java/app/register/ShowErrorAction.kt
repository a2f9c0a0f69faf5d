/*
 * Callback that shows an exception through the fragment's main activity, or does nothing if there
 * is none; one shared instance is kept.
 */
package app.register

import app.util.ActivityUtils

internal class ShowErrorAction : (RegisterEmailFragment, Exception) -> Unit {

    override fun invoke(registerEmailFragment: RegisterEmailFragment, e: Exception) {
        val activity = ActivityUtils.getMainActivity(registerEmailFragment)
        if (activity != null) {
            activity.showError(e, null)
        }
    }

    companion object {
        val instance = ShowErrorAction()
    }
}
