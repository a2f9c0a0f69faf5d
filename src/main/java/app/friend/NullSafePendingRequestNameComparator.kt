/*
 * Casts both values to InGameFriendRequestRow and compares usernames with the delegate. A null
 * username is replaced by an empty string.
 */
package app.friend

class NullSafePendingRequestNameComparator<T>(val delegate: Comparator<in String>) : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return delegate.compare(
            (left as InGameFriendRequestRow).friend.username ?: "",
            (right as InGameFriendRequestRow).friend.username ?: ""
        )
    }
}
