/*
 * Read-only value contract shared by the lazy holders, covariant in T.
 */
package functional

interface Lazy<out T> {
  val value: T
}
