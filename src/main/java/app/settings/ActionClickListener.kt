/*
 * Handles a click by logging a help-and-support analytics event, then running the supplied action.
 */
package app.settings

import android.view.View

import com.sellerex.id.SupercellId

internal class ActionClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Help & Support")
        action()
    }
}
