/*
 * Shows the remember-me info dialog at the anchor view's bounds, with landscape taken from the
 * activity's resources; every other name here routes to the same show call.
 */
package app.login

import android.view.View
import app.dialog.InfoDialog
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import common.bounds
import extensions.isLandscape

/** The remember-me info popup, pointing at the button that asked for it. */
object InfoPopup {
    fun show(activity: MainActivity, anchor: View) {
        val dialog = InfoDialog.newInstance(anchor.bounds, R.layout.remember_me_info_dialog_content, isLandscape(activity.resources))
        // The activity shows it under the tag popupDialog.
        activity.showDialog(dialog, "popupDialog")
    }

    fun showTooltip(activity: MainActivity, anchor: View) = show(activity, anchor)
}

typealias RememberMeInfoPopup = InfoPopup

typealias KeyboardUtils = InfoPopup

fun MainActivity.showTooltip(anchor: View) = InfoPopup.show(this, anchor)
