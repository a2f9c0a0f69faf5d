/*
 * Supplies a new ProfilePageFragment on each call, the onboarding page at index 2.
 */
package com.sellerex.id.ui.onboarding

import com.sellerex.id.ui.FlowPageFragment
import app.onboarding.friends.ProfilePageFragment

object ThirdPageFactory : () -> FlowPageFragment {
    override fun invoke(): FlowPageFragment {
        return ProfilePageFragment()
    }
}
