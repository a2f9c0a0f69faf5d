/*
 * Maps fetched public profiles to invite rows by passing them to
 * IngameInviteToPlayFragment.buildInviteItems, together with the fragment and friend list given at
 * construction, and wraps the rows in Either.Left.
 */
package com.sellerex.id.ui.ingame.invite

import app.account.ui.Either
import com.sellerex.id.util.NormalizedError
import ingame.invite.list.FriendRow
import app.identity.FriendInfo
import app.identity.IdPublicProfile

internal class InviteProfilesAction(
    private val owner: IngameInviteToPlayFragment,
    private val friends: List<FriendInfo>
) : (List<IdPublicProfile>) -> Either<List<FriendRow>, NormalizedError> {
    override fun invoke(profiles: List<IdPublicProfile>): Either<List<FriendRow>, NormalizedError> {
        return Either.Left(IngameInviteToPlayFragment.buildInviteItems(owner, friends, profiles))
    }
}
