/*
 * Sorts by descending score; compareValues ranks null lowest, so 9, 5, null.
 */
package app.gamelist

class ScoreComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T) = compareValues((second as ScoredRow).score, (first as ScoredRow).score)
}
