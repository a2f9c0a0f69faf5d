/*
 * Places friend rows whose presence state is Playing before all other rows. Rows with the same
 * status return 0, so a stable sort keeps their earlier order.
 */
package app.friend

object InGameFirstComparator : Comparator<FriendRow> {
    override fun compare(left: FriendRow, right: FriendRow): Int {
        val leftInGame = left.presenceState() is FriendRow.FriendPresence.Playing
        val rightInGame = right.presenceState() is FriendRow.FriendPresence.Playing

        return when {
            leftInGame && !rightInGame -> -1
            !leftInGame && rightInGame -> 1
            else -> 0
        }
    }
}
