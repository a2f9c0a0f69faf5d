/*
 * True when a match holds the whole match plus exactly two groups.
 */
package app.image2

internal object TripleSizeCheck : (MatchResult) -> Boolean {
    override fun invoke(p1: MatchResult): Boolean = p1.groupValues.size == 3
}
