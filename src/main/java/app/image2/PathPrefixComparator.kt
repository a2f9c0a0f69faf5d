/*
 * Orders paths by the index of the first set prefix each starts with, in set iteration order. A
 * path matching index 0 sorts before one matching index 2, and unmatched paths sort last.
 */
package app.image2

class PathPrefixComparator(private val set: Set<String>) : Comparator<String> {
    override fun compare(element1: String, element2: String): Int {
        return set.indexOfFirst { element1.startsWith(it) }.let { if (it == -1) Int.MAX_VALUE else it } - set.indexOfFirst { element2.startsWith(it) }.let { if (it == -1) Int.MAX_VALUE else it }
    }
}
