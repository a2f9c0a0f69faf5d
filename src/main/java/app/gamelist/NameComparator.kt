/*
 * Orders scored rows by name through compareNullableStrings.
 */
package app.gamelist

import tutorial.compareNullableStrings

object NameComparator : Comparator<ScoredRow> {
    override fun compare(o1: ScoredRow, o2: ScoredRow): Int {
        return compareNullableStrings(o1.name, o2.name)
    }
}
