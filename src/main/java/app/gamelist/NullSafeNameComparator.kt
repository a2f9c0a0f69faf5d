/*
 * Orders rows by name, mapping null to the empty string before calling delegate.
 */
package app.gamelist

class NullSafeNameComparator<T>(private val delegate: Comparator<String>) : Comparator<T> {
    /**
     * Both casts throw ClassCastException if T is not a ScoredRow.
     */
    override fun compare(o1: T, o2: T): Int {
        val name1 = (o1 as ScoredRow).name ?: ""
        val name2 = (o2 as ScoredRow).name ?: ""
        return delegate.compare(name1, name2)
    }
}
