/*
 * Click handler that opens the donate screen for the owning game fragment's system through the
 * hosting activity, and does nothing when no activity is found.
 */
package com.sellerex.id.ui.game

import android.view.View
import com.sellerex.id.ui.game.donate.DonateFragment
import extensions.findActivity

internal class DonateClickListener(private val owner: DonateClickOwner) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = findActivity(owner.fragment)
        if (activity != null) {
            val entry = DonateFragment.BackStackEntry(owner.gameFragment.system)
            activity.showEntry(entry, null)
        }
    }
}
