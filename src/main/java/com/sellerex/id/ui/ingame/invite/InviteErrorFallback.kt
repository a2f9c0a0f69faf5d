package com.sellerex.id.ui.ingame.invite

import app.account.ui.Either
import app.identity.FriendInfo

// On failure the invite items are built without any profiles.
internal class InviteErrorFallback(
    private val owner: IngameInviteToPlayFragment,
    private val friends: List<FriendInfo>
) : (Exception) -> Either<Any, Any> {
    /**
     * The exception is dropped, and the result is Left just like on success, so callers see no
     * error.
     */
    override fun invoke(exception: Exception): Either<Any, Any> {
        return Either.Left(IngameInviteToPlayFragment.buildInviteItems(owner, friends, emptyList()))
    }
}
