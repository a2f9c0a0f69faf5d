/*
 * Orders friend rows by name, with null names sorting before any non-null name.
 */
package app.donate.friends

import java.util.Comparator

object FriendNameComparator : Comparator<FriendRow> {
    override fun compare(o1: FriendRow, o2: FriendRow): Int {
        return compareValues(o1.name, o2.name)
    }
}
