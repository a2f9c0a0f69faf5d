/*
 * On a successful load, passes the stored profiles, the loaded profiles and the title to
 * GameFragment.buildFriendItems and returns its result.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.model.IdProfile

internal class ProfilesLoadedHandler(private val owner: GameFragmentOwner, val profiles: List<IdProfile>,
                            private val title: String) : (List<IdProfile>) -> Any? {
    override fun invoke(allProfiles: List<IdProfile>): Any? {
        return GameFragment.buildFriendItems(owner.fragment, profiles, allProfiles, title)
    }
}
