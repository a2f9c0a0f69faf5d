/*
 * Handles a tap on an install button. The main activity opens the store for packageName, then a
 * Connected Games click labelled Install plus the game name is logged, even when no main activity
 * was found.
 */
package app.profile.ui

import android.view.View
import com.sellerex.id.SupercellId
import util.getMainActivity
import util.openAppStore

class SystemInstallClickListener(private val packageName: String, modalContent: View?, private val fragment: ConnectedGamesFragment,
                                 private val system: com.sellerex.id.model.IdSystem, installed: Boolean, iconId: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.getMainActivity()?.openAppStore(packageName)
        SupercellId.sharedServices.analytics.trackEvent("Connected Games", "click", "Install ${system.getGameName()}")
    }
}
