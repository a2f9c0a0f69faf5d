package y

/**
 * Helpers used across the app.
 */
object ActivityUtils {
    /** The capacity that lets a hash map or set hold expectedSize entries without growing. */
    @JvmStatic
    fun hashCapacity(expectedSize: Int): Int = when {
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }
}
