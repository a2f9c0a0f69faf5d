/*
 * Supplies a new InviteFriendsFragment2 on each call; onboarding adds it last, only when invites
 * are requested.
 */
package com.sellerex.id.ui.onboarding

import com.sellerex.id.ui.FlowPageFragment
import app.onboarding.friends.InviteFriendsFragment2

object InviteFriendsPageFactory : () -> FlowPageFragment {
    override fun invoke(): FlowPageFragment {
        return InviteFriendsFragment2()
    }
}
