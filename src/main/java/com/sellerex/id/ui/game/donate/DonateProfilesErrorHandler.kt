/*
 * Turns a failed public-profile lookup into a friend-row list rather than an error. The exception
 * is ignored, buildSortedFriends runs with no public profiles, and the result is wrapped as
 * Either.Left.
 */
package com.sellerex.id.ui.game.donate

import app.donate.friends.FriendRow
import app.identity.FriendInfo
import app.identity.IdPublicProfile
import com.sellerex.id.util.NormalizedError
import app.account.ui.Either

internal class DonateProfilesErrorHandler(private val owner: DonateOwner, val profiles: List<FriendInfo>, private val title: String) :
    (Exception) -> Either<List<FriendRow>, NormalizedError> {
    override fun invoke(it: Exception): Either<List<FriendRow>, NormalizedError> {
        return Either.Left(DonateFragment.buildSortedFriends(owner.fragment, profiles, emptyList(), title))
    }
}
