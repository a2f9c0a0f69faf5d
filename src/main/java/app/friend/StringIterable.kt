package app.friend

// Groups the elements of the source by themselves, each element being its own String key.
class StringIterable<T>(
    private val iterable: Iterable<*>
) : Grouping<T, String> {

    /**
     * Unchecked cast. A non-String element fails later, in keyOf.
     */
    override fun sourceIterator(): Iterator<T> = iterable.iterator() as Iterator<T>

    /**
     * Throws ClassCastException for any element that is not a String.
     */
    override fun keyOf(element: T): String = element as String
}
