/*
 * Creates a value once, from the first argument passed, and caches it; later arguments are
 * ignored.
 */
package app.account.ui

open class LazyValue<T, A>(private var creator: ((A) -> T)?) {

    @Volatile private var instance: T? = null

    fun get(arg: A): T = instance ?: kotlin.synchronized(this) {
        // The volatile read skips the lock once the value is set. The creator is cleared after its
        // single use.
        return instance ?: (creator ?: throw NullPointerException())(arg).also { instance = it; creator = null }
    }
}
