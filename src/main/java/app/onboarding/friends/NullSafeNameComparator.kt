/*
 * Casts both items to FriendRow and compares their display names with the given string comparator,
 * counting a null name as empty.
 */
package app.onboarding.friends

import app.onboarding.friends.InviteFriendsFragment2.FriendRow

internal class NullSafeNameComparator<T>(private val delegate: Comparator<String>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return delegate.compare(
            (first as FriendRow).displayName ?: "", (second as FriendRow).displayName ?: ""
        )
    }
}
