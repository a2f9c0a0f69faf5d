/*
 * Exception handler that ignores the exception and always returns false.
 */
package app.account.ui

object ReturnFalseOnException : Function1<Exception, Boolean> {
  override operator fun invoke(e: Exception): Boolean { return false }
}
