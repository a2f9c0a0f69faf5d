package functional

import java.io.Serializable

/**
 * Represents a generic pair of two values.
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 */
data class Pair<out A, out B> (
    val first: A,
    val second: B
) : Serializable {

  /**
   * Returns string representation of the [Pair] including its [first] and [second] values.
   */
  override fun toString(): String = "($first, $second)"
}
