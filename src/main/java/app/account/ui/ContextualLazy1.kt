package app.account.ui

/**
 * A companion that makes its class's one instance from the first argument it is asked with, and
 * hands that instance out from then on: `Holder[context]`.
 */
open class ContextualLazy1<T, A>(private val create: (A) -> T) {
    @Volatile
    private var instance: T? = null

    operator fun get(arg: A): T = instance ?: synchronized(this) {
        instance ?: create(arg).also { instance = it }
    }
}
