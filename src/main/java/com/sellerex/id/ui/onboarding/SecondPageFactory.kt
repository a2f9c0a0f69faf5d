/*
 * Supplies a new NicknameFragment on each call, the onboarding page at index 1.
 */
package com.sellerex.id.ui.onboarding

import com.sellerex.id.ui.FlowPageFragment
import app.onboarding.friends.NicknameFragment

object SecondPageFactory : () -> FlowPageFragment {
    override fun invoke(): FlowPageFragment {
        return NicknameFragment()
    }
}
