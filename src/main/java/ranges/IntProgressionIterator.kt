/*
 * Steps from start toward end by step and yields end as the final element; `active` records
 * whether end is still to come.
 */
package ranges

import java.util.NoSuchElementException

class IntProgressionIterator(
    start: Int,
    val end: Int,
    val step: Int,
) : IntIterator() {

    // An empty progression starts at its end and reports no elements.
    var next: Int = if (if (step > 0) start <= end else start >= end) start else end
    var active = if (step > 0) start <= end else start >= end

    override fun nextInt(): Int {
        val value = next
        // For 1, 3, step 1 this yields 1, 2, 3; the next call then throws.
        if (value == end) {
            if (!active) {
                throw NoSuchElementException()
            }
            active = false
        }
        else {
            next += step
        }
        return value
    }

    override fun hasNext(): Boolean = active
}
