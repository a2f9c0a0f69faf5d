package com.sellerex.id.ui.ingame.invite

import app.account.ui.Either
import app.identity.Friends
import com.sellerex.id.model.IdProfile

/**
 * Maps loaded profiles to invite items; the result is always Left, never Right.
 */
internal class InviteProfilesAction(
    private val owner: IngameInviteToPlayFragment,
    private val friends: List<Friends>
) : (List<IdProfile>) -> Either<Any, Any> {
    override fun invoke(profiles: List<IdProfile>): Either<Any, Any> {
        return Either.Left(IngameInviteToPlayFragment.buildInviteItems(owner, friends, profiles))
    }
}
