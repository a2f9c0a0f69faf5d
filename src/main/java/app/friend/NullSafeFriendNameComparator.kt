/*
 * Casts both values to FriendRow and compares friend names with the delegate. A null name is
 * replaced by an empty string.
 */
package app.friend

class NullSafeFriendNameComparator<T>(val delegate: Comparator<in String>) : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return delegate.compare((left as FriendRow).friend.name ?: "", (right as FriendRow).friend.name ?: "")
    }
}
