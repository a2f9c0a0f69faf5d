/*
 * Orders friend rows by their possibly null display names, passing both straight to
 * compareNullableStrings.
 */
package app.onboarding.friends

import app.onboarding.friends.InviteFriendsFragment2.FriendRow
import tutorial.compareNullableStrings

internal object FriendNameComparator : Comparator<FriendRow> {
    override fun compare(first: FriendRow, second: FriendRow): Int {
        return compareNullableStrings(first.displayName, second.displayName)
    }
}
