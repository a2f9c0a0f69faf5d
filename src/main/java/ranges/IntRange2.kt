/*
 * A closed integer range that is empty whenever first > last, with EMPTY defined as 1..0.
 */
package ranges

class IntRange2(val first: Int, val last: Int) : ClosedRange<Int> {

    override val start: Int get() = first

    override val endInclusive: Int get() = last

    companion object {
        val EMPTY = IntRange2(1, 0)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is IntRange2) {
            // All empty ranges are equal, so 5..2 equals 1..0.
            isEmpty() && other.isEmpty() || this.first == other.first && this.last == other.last
        }
        else {
            false
        }
    }

    /**
     * Every empty range hashes to -1, which keeps hashing consistent with equals.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"
}
