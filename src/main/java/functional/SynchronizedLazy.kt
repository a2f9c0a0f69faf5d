/*
 * Computes the value once on first read, using double-checked locking so that concurrent readers
 * run the initializer at most once.
 */
package functional

import java.io.Serializable

// The lockObject and flags arguments are ignored; the instance always synchronizes on itself.
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class SynchronizedLazy<T>(private var initializer: Function0<T>?, lockObject: Any?, flags: Int) : Lazy<T>, Serializable {
  /**
   * UNINITIALIZED marks a value not yet computed; volatile lets the unlocked first check see a
   * value that another thread stored.
   */
  @Volatile private var cached: Any? = UNINITIALIZED
  private val lock = this

  override val value: T
    get() {
      val _v1 = cached
      if (_v1 !== UNINITIALIZED) {
        return _v1 as T
      } else {
        return synchronized(lock) {
          // Check again under the lock, because another thread may have stored the value while
          // this one waited.
          val _v2 = cached
          if (_v2 !== UNINITIALIZED) {
            @Suppress("UNCHECKED_CAST")
            _v2 as T
          } else {
            // If the initializer throws, cached stays unset and the initializer is kept, so the
            // next read retries.
            cached = initializer!!()
            initializer = null
            cached as T
          }
        }
      }
    }

  /**
   * Serialization writes an InitializedLazy, which forces the value first.
   */
  private fun writeReplace(): Any = InitializedLazy(value)

  override fun toString(): String = if (cached !== UNINITIALIZED) cached.toString() else "Lazy value not initialized yet."
}
