/*
 * Supplies a new IntroPageFragment on each call, used as onboarding's first page.
 */
package com.sellerex.id.ui.onboarding

import com.sellerex.id.ui.FlowPageFragment
import app.onboarding.friends.IntroPageFragment

object FirstPageFactory : () -> FlowPageFragment {
    override fun invoke(): FlowPageFragment {
        return IntroPageFragment()
    }
}
