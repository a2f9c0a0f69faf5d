package app.friend

/**
 * Compares friend rows by their friend's name, treating a missing name as empty.
 */
class FriendNameComparator<T>(val delegate: Comparator<String>) : Comparator<T> {
    /**
     * Every element must be a FriendRow; any other type throws ClassCastException.
     */
    override fun compare(f1: T, f2: T): Int {
        val f1Name = (f1 as FriendRow).friend.name ?: ""
        val f2Name = (f2 as FriendRow).friend.name ?: ""
        return delegate.compare(f1Name, f2Name)
    }
}
