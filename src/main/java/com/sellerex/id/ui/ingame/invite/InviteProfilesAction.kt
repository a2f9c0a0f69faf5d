package com.sellerex.id.ui.ingame.invite

import app.account.ui.Either
import app.identity.FriendInfo
import app.identity.IdPublicProfile

/**
 * Maps loaded profiles to invite items; the result is always Left, never Right.
 */
internal class InviteProfilesAction(
    private val owner: IngameInviteToPlayFragment,
    private val friends: List<FriendInfo>
) : (List<IdPublicProfile>) -> Either<Any, Any> {
    override fun invoke(profiles: List<IdPublicProfile>): Either<Any, Any> {
        return Either.Left(IngameInviteToPlayFragment.buildInviteItems(owner, friends, profiles))
    }
}
