/*
 * Copies a collection into an array by iterating it, and tolerates iteration that yields more or
 * fewer elements than size reported. The array grows as needed and is trimmed to the number of
 * elements actually read. The second overload reuses the caller's typed array when it is large
 * enough.
 */
package runtime

/**
 * Implementation of `Collection<T>.toTypedArray`
 */
fun Collection<*>.toTypedArray(): Array<Any?> {
    val size = this.size
    // Every empty result shares one zero-length array.
    if (size == 0) return EMPTY_ARRAY
    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // grow by half, capped just below Int.MAX_VALUE
            var newSize = (i * 3 + 1).ushr(1)
            // ushr reads 3*i+1 as unsigned, so growth is about 1.5 times (i=4 gives 13>>>1=6).
            // Once 3*i+1 passes 2^32, near i=1.43 billion, the value drops to i or below and the
            // cap is used instead.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // When there are fewer elements than size reported, the array is trimmed to the count
            // read.
            return result.copyOf(i)
        }
    }
}

val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

fun <T> Collection<T>.toTypedArray(array: Array<T>): Array<T> {
    if (size == 0) {
        // Empty input returns the caller's array unchanged, apart from a null in slot 0 when it
        // has one.
        if (array.size > 0) {
            @Suppress("UNCHECKED_CAST")
            (array as Array<T?>)[0] = null
        }
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) {
            @Suppress("UNCHECKED_CAST")
            (array as Array<T?>)[0] = null
        }
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<T?> = if (size <= array.size) {
        array as Array<T?>
    } else {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    }
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                @Suppress("UNCHECKED_CAST")
                return result as Array<T>
            }
            // grow by half, capped just below Int.MAX_VALUE
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            return when {
                // Here i is below the array length. For example, two elements in a five-slot array
                // set index 2 to null, marking the end.
                result === array -> {
                    (array as Array<T?>)[i] = null // null-terminate
                    array
                }
                else -> result.copyOf(i) as Array<T>
            }
        }
    }
}
