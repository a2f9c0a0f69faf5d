package app.publicprofile

import tutorial.compareNullableStrings

object GameNameComparator : Comparator<FriendRow> {
    override fun compare(a: FriendRow, b: FriendRow): Int {
        // How null names order is left entirely to compareNullableStrings.
        return a.name.compareNullableStrings(b.name)
    }
}
