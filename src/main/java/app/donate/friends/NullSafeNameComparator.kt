/*
 * Compares friend rows by name through a given string comparator, passing a null name on as the
 * empty string.
 */
package app.donate.friends

import java.util.Comparator

class NullSafeNameComparator<T>(private val comparator: Comparator<String>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val name1 = (o1 as FriendRow).name ?: ""
        val name2 = (o2 as FriendRow).name ?: ""
        return comparator.compare(name1, name2)
    }
}
