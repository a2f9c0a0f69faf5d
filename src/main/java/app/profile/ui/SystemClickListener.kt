/*
 * Handles a tap on a game row by logging a Connected Games click named after the game, then
 * opening the system's deep link through the main activity's openAppStore.
 */
package app.profile.ui

import android.view.View
import com.sellerex.id.SupercellId
import util.getMainActivity
import util.openAppStore

class SystemClickListener(private val fragment: ConnectedGamesFragment,
		                 private val system: com.sellerex.id.model.IdSystem, installed: Boolean, iconId: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		SupercellId.sharedServices.analytics.trackEvent("Connected Games", "click", system.getGameName())
		fragment.getMainActivity()?.openAppStore(system.deepLink)
	}
}
