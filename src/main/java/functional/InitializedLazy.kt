/*
 * Wraps an already computed value as a Lazy, printing the value itself.
 */
package functional

import java.io.Serializable

class InitializedLazy<T>(override val value: T) : Lazy<T>, Serializable {
  override fun toString(): String = value.toString()
}
