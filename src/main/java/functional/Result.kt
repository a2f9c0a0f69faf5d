/*
 * Failure wraps a Throwable and compares and hashes by that exception alone.
 */
package functional

import java.io.Serializable

class Result<T> : Serializable {
  class Failure(val exception: Throwable) : Serializable {
    override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
    override fun hashCode(): Int = exception.hashCode()
    override fun toString(): String = "Failure($exception)"
  }

  companion object {
    /**
     * Java callers can call this statically; any non-Failure object, including null, yields null.
     */
    @JvmStatic
    fun exceptionOrNull(o: Any?): Throwable? = if (o is Failure) o.exception else null
  }
}
