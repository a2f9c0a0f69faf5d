/*
 * Orders items cast to FriendRow by name, with a null name counting as empty.
 */
package app.publicprofile

class NullSafeKeyComparator<T>(private val delegate: Comparator<String>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return delegate.compare(
                (a as FriendRow).name.orEmpty(),
                (b as FriendRow).name.orEmpty()
        )
    }
}
