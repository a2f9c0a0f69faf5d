/*
 * Groups strings by themselves, so an aggregation like eachCount tallies duplicate strings.
 */
package app.friend

internal class StringIterableWrapper(val source: Iterable<String>) : Grouping<String, String> {

    override fun keyOf(element: String): String = element

    override fun sourceIterator(): Iterator<String> = source.iterator()
}
