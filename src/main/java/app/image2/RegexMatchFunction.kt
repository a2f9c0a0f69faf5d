/*
 * Matches a whole line against StringsManager's LINE_REGEX, or returns null.
 */
package app.image2

internal object RegexMatchFunction : (String) -> MatchResult? {
    override fun invoke(p1: String): MatchResult? {
        return StringsManager.StringsParser.LINE_REGEX.matchEntire(p1)
    }
}
