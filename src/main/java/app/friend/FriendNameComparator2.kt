/*
 * Orders friend rows by friend name, passing both names, which may be null, to
 * compareNullableStrings.
 */
package app.friend

import tutorial.compareNullableStrings

object FriendNameComparator2 : Comparator<FriendRow> {
    override fun compare(left: FriendRow, right: FriendRow): Int {
        return compareNullableStrings(left.friend.name, right.friend.name)
    }
}
