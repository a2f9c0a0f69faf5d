package app.random

import java.util.Random

/**
 * One Random per thread.
 */
internal class ImplStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
