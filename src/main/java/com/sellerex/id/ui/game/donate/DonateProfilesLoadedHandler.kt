package com.sellerex.id.ui.game.donate

import com.sellerex.id.model.IdProfile
import com.sellerex.id.util.NormalizedError
import app.account.ui.Either

internal class DonateProfilesLoadedHandler(private val owner: DonateOwner, val profiles: List<IdProfile>,
                                  private val title: String) : Function1<List<IdProfile>, Either<List<Any>, NormalizedError>> {
    override fun invoke(allProfiles: List<IdProfile>): Either<List<Any>, NormalizedError> {
        // Always wraps the result in Left; this handler never produces the error side.
        return Either.Left(DonateFragment.buildSortedFriends(owner.fragment, profiles, allProfiles, title))
    }
}
