/*
 * Orders FriendRow values by name, passing the nullable names straight to compareNullableStrings.
 */
package app.publicprofile

import tutorial.compareNullableStrings

object GameNameComparator : Comparator<FriendRow> {
    override fun compare(a: FriendRow, b: FriendRow): Int {
        return compareNullableStrings(a.name, b.name)
    }
}
