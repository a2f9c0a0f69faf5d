/*
 * Builds the connected-games rows from the latest profile and hands them to the fragment, or null
 * when there is nothing to show.
 */
package app.friend

import app.account.ui.RoundedItem
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import donation.ProfileState

internal class FriendsLoadAction(private val owner: ConnectedGamesFragment, private val profileResult: ProfileState?):() -> Unit{
    override fun invoke() {
        val profile = profileResult?.latestProfile
        // A missing profile or one with no available systems clears the rows.
        if (profile != null && profile.availableSystems.isNotEmpty()) {
            // When the remote flag is on, games without a connected system are dropped.
            val hideNotConnected = SupercellId.remoteConfiguration.isEnabled(RemoteConfigKey.HIDE_NOT_CONNECTED_GAMES)
            // Sorted pairs are split into unlinked-and-not-hidden games, shown first as
            // NewGameRow, and the rest as GameRow; e.g. new games A, B and game C give [NewGameRow
            // A, divider, NewGameRow B, GameRow C], with no divider between the two groups.
            val gameRows = profile.systemPairs
                    .filter { !hideNotConnected || it.hasConnectedSystem }
                    .sortedWith(GameInfoComparator)
                    .groupBy { it.isUnlinkedAndNotHidden }
                    .run { listOfNotNull<List<RoundedItem>>(get(true)?.map(::NewGameRow), get(false)?.map(::GameRow)) }
                    .filterNot { it.isEmpty() }
                    .map {
                        // every row after the first one of a group is preceded by a divider
                        it.withIndex().flatMap { (pos, row) ->
                            if (pos == 0) listOf(row) else listOf(GameRevealConstants.REVEAL_CONFIG, row)
                        }
                    }
                    .flatten()

            // The profile is stored before the rows are set.
            owner.profile = profile
            owner.setRows(gameRows)
        } else {
            owner.setRows(null)
        }
    }
}
