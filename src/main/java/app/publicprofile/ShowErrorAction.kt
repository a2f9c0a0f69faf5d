/*
 * Shows an exception through the fragment's main activity, and does nothing when that is null.
 */
package app.publicprofile

import app.util.mainActivity
import com.sellerex.id.ui.publicprofile.PublicProfileFragment

internal object ShowErrorAction : (PublicProfileFragment, Exception) -> Unit {

    override fun invoke(target: PublicProfileFragment, exception: Exception) {
        target.mainActivity()?.showError(exception, DismissCallback(target))
    }
}
