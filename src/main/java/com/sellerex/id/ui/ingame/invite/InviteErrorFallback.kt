/*
 * Turns a failed request into an Either.Left of invite rows instead of an error. It reuses the
 * builder the success path calls, with the same friends and no profiles.
 */
package com.sellerex.id.ui.ingame.invite

import app.account.ui.Either
import com.sellerex.id.util.NormalizedError
import ingame.invite.list.FriendRow
import app.identity.FriendInfo

// On failure the invite items are built without any profiles.
internal class InviteErrorFallback(
    private val owner: IngameInviteToPlayFragment,
    private val friends: List<FriendInfo>
) : (Exception) -> Either<List<FriendRow>, NormalizedError> {
    /**
     * The exception is ignored and the NormalizedError side is never produced, so callers always
     * receive a row list.
     */
    override fun invoke(exception: Exception): Either<List<FriendRow>, NormalizedError> {
        return Either.Left(IngameInviteToPlayFragment.buildInviteItems(owner, friends, emptyList()))
    }
}
