/*
 * Orders items by Region name using the wrapped comparator; any item that is not a Region throws
 * ClassCastException.
 */
package app.dialog

import com.sellerex.id.util.Region
import java.util.Comparator

class RegionComparator<T>(val comparator: Comparator<*>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        @Suppress("UNCHECKED_CAST")
        return (comparator as Comparator<Any?>).compare((first as Region).name, (second as Region).name)
    }
}
