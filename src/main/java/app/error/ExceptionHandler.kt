/*
 * Overrides the base handler's handle with an empty body, dropping both exception arguments.
 */
package app.error

import app.error.base.BaseExceptionHandler

class ExceptionHandler : BaseExceptionHandler() {

    // Ignores the reported exceptions
    @Suppress("EmptyMethod", "UNUSED_PARAMETER")
    override fun handle(exception: Throwable, cause: Throwable) {
    }
}
