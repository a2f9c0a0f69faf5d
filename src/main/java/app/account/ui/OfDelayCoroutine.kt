/*
 * Suspends the calling coroutine for delayMillis milliseconds without blocking its thread.
 */
package app.account.ui

import kotlinx.coroutines.delay

suspend fun ofDelay(delayMillis: Long): Unit = delay(delayMillis)
