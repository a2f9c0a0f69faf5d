package app.error.base

import android.util.Log

/**
 * Receives the exceptions that are reported, with their cause; by default it logs them.
 */
open class BaseExceptionHandler {
    open fun handle(exception: Throwable, cause: Throwable) {
        Log.e("ExceptionHandler", "Reported exception, caused by $cause", exception)
    }
}
