/*
 * Orders games for the connected-games list.
 */
package app.friend

import app.identity.Game

internal object GameInfoComparator : Comparator<Game> {
    override fun compare(lhs: Game, rhs: Game): Int {
        val lhsIsUnlinkedAndNotHidden = lhs.isUnlinkedAndNotHidden
        val rhsIsUnlinkedAndNotHidden = rhs.isUnlinkedAndNotHidden
        val lhsIsConnected = lhs.hasConnectedSystem
        val rhsIsConnected = rhs.hasConnectedSystem
        // Unlinked-and-not-hidden games come first, then connected games, then case-insensitive
        // game name; e.g. two connected linked games "beta" and "Alpha" sort as "Alpha", "beta".
        return when {
            lhsIsUnlinkedAndNotHidden && !rhsIsUnlinkedAndNotHidden -> -1
            !lhsIsUnlinkedAndNotHidden && rhsIsUnlinkedAndNotHidden -> 1
            lhsIsConnected && !rhsIsConnected -> -1
            !lhsIsConnected && rhsIsConnected -> 1
            else -> lhs.system.gameName.compareTo(rhs.system.gameName, ignoreCase = true)
        }
    }
}
