/*
 * Computes the value on first read and caches it, with no lock or volatile field.
 */
package functional

import java.io.Serializable

@Suppress("UNCHECKED_CAST")
class UnsafeLazy<T>(private var initializer: Function0<T>?) : Lazy<T>, Serializable {
  private var cached: Any? = UNINITIALIZED

  override val value: T
    get() {
      // If the initializer throws, cached stays unset and a later read tries again.
      if (cached === UNINITIALIZED) {
        cached = initializer!!()
        initializer = null
      }
      return cached as T
    }

  /**
   * Serialization stores an InitializedLazy, forcing the value before it is written.
   */
  private fun writeReplace(): Any = InitializedLazy(value)

  override fun toString(): String = if (cached !== UNINITIALIZED) cached.toString() else "Lazy value not initialized yet."
}
