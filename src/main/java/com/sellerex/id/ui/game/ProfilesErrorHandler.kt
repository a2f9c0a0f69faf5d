/*
 * On a failed profile load, builds the friend items with an empty list of loaded profiles; the
 * exception itself is not inspected.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.model.IdProfile

internal class ProfilesErrorHandler(private val owner: GameFragmentOwner, val profiles: List<IdProfile>, private val title: String) :
    (Exception) -> Any? {
    override fun invoke(it: Exception): Any? {
        return GameFragment.buildFriendItems(owner.fragment, profiles, emptyList(), title)
    }
}
