/*
 * Orders friend rows by friend name through compareNullableStrings, the same key
 * FriendNameComparator2 uses.
 */
package app.friend

import tutorial.compareNullableStrings

object GameNameComparator : Comparator<FriendRow> {
    override fun compare(left: FriendRow, right: FriendRow): Int {
        return compareNullableStrings(left.friend.name, right.friend.name)
    }
}
