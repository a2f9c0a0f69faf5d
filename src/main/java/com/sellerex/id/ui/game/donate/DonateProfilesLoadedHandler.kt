/*
 * Builds the sorted friend rows from the stored friend infos, the loaded public profiles and the
 * title, and wraps them in Either.Left. This handler never returns the NormalizedError side of the
 * Either.
 */
package com.sellerex.id.ui.game.donate

import app.donate.friends.FriendRow
import app.identity.FriendInfo
import app.identity.IdPublicProfile
import com.sellerex.id.util.NormalizedError
import app.account.ui.Either

internal class DonateProfilesLoadedHandler(private val owner: DonateOwner, val profiles: List<FriendInfo>,
                                  private val title: String) : Function1<List<IdPublicProfile>, Either<List<FriendRow>, NormalizedError>> {
    override fun invoke(allProfiles: List<IdPublicProfile>): Either<List<FriendRow>, NormalizedError> {
        return Either.Left(DonateFragment.buildSortedFriends(owner.fragment, profiles, allProfiles, title))
    }
}
