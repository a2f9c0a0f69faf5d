package functional

import java.io.Serializable

/**
 * Represents a triad of values
 *
 */
data class Triple<out A, out B, out C>(
    val first: A,
    val second: B,
    val third: C
) : Serializable {
  /**
   * Returns string representation of this [Triple] including its [first], [second] and [third] components.
   */
  override fun toString() = "($first, $second, $third)"
}
