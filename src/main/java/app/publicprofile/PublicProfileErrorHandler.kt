/*
 * Shows a games-tab request failure through the host's MainActivity, when the host is attached to
 * one.
 */
package app.publicprofile

import com.sellerex.id.ui.MainActivity

object PublicProfileErrorHandler : (PublicProfileGamesFragment, Exception) -> Unit {
    override fun invoke(host: PublicProfileGamesFragment, throwable: Exception) {
        (host.activity as? MainActivity)?.showError(throwable, null)
    }
}
