package com.sellerex.id.ui.game.donate

import com.sellerex.id.model.IdProfile
import com.sellerex.id.util.NormalizedError
import app.account.ui.Either

internal class DonateProfilesErrorHandler(private val owner: DonateOwner, val profiles: List<IdProfile>, private val title: String) :
    (Exception) -> Either<List<Any>, NormalizedError> {
    /**
     * The exception is dropped: the result is still a Left list built from the captured profiles
     * alone, never a Right.
     */
    override fun invoke(it: Exception): Either<List<Any>, NormalizedError> {
        return Either.Left(DonateFragment.buildSortedFriends(owner.fragment, profiles, emptyList(), title))
    }
}
