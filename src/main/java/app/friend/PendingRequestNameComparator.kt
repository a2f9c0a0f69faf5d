/*
 * Orders in-game request rows by username, passing both possibly null usernames to
 * compareNullableStrings.
 */
package app.friend

import tutorial.compareNullableStrings

object PendingRequestNameComparator : Comparator<InGameFriendRequestRow> {
    override fun compare(left: InGameFriendRequestRow, right: InGameFriendRequestRow): Int {
        return compareNullableStrings(left.friend.username, right.friend.username)
    }
}
