package app.account.ui

import java.lang.ref.WeakReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Runs block once the receiver finishes, whether it succeeded or threw, because the Exception is
 * swallowed before finally. It returns the receiver itself, so several listeners can be chained on
 * one Deferred, each in its own coroutine.
 */
fun <T> Deferred<T>.always(block: () -> Unit): Deferred<T> {
    GlobalScope.launch {
        try {
            await()
        } catch (e: Exception) {
        }
        finally {
            block()
        }
    }
    return this
}

/**
 * Same as always, but block runs on Dispatchers.Main.
 */
fun <T> Deferred<T>.alwaysUi(block: () -> Unit): Deferred<T> {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            await()
        } catch (e: Exception) {
        }
        finally {
            block()
        }
    }
    return this
}

/**
 * Calls block only when await throws; a successful result is ignored.
 */
fun <T> Deferred<T>.fail(block: (Exception) -> Unit): Deferred<T> {
    GlobalScope.launch {
        try {
            await()
        } catch (e: Exception) {
            block(e)
        }
    }
    return this
}

fun <T> Deferred<T>.failUi(block: (Exception) -> Unit): Deferred<T> {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            await()
        } catch (e: Exception) {
            block(e)
        }
    }
    return this
}

// The owner is held weakly; the callback is skipped once it has been collected.
fun <T, C> Deferred<T>.failWeak(owner: C, block: (C, Exception) -> Unit): Deferred<T> {
    // Captured before failUi so the lambda keeps no strong reference to owner.
    val w = WeakReference(owner)
    failUi {
        w.get()?.apply {
            block(this, it)
        }
    }
    return this
}

/**
 * Returns a new Deferred on Dispatchers.IO: a success passes through, while a failure is replaced
 * by block's return value.
 */
fun <T> Deferred<T>.mapFail(block: (Exception) -> T): Deferred<T> {
    return GlobalScope.async(Dispatchers.IO) {
        try {
            await()
        } catch (e: Exception) {
            block(e)
        }
    }
}

fun <T> Deferred<T>.subscribe(success: (T) -> Unit, fail: (Exception) -> Unit, always: (() -> Unit)?) {
    GlobalScope.launch {
        try {
            // success runs inside the try, so an exception thrown by success itself also reaches
            // fail.
            success(await())
        } catch (e: Exception) {
            fail(e)
        } finally {
            always?.invoke()
        }
    }
}

// The owner is held weakly; callbacks are skipped once it has been collected.
fun <T, C> Deferred<T>.subscribeUiWith(
    owner: C,
    success: ((C, T) -> Unit)? = null,
    fail: ((C, Exception) -> Unit)? = null,
    always: ((C) -> Unit)? = null,
): Deferred<T> {
    val w = WeakReference(owner)
    GlobalScope.launch(Dispatchers.Main) {
        try {
            val result = await()
            // The owner is looked up again in each branch, so it may still be present for success
            // but already collected by the time finally runs.
            val t0 = w.get()
            t0?.apply { success?.invoke(this, result) }
        } catch (e: Exception) {
            val t0 = w.get()
            t0?.apply { fail?.invoke(this, e) }
        } finally {
            val t0 = w.get()
            t0?.apply { always?.invoke(this) }
        }
    }
    return this
}

/**
 * Exceptions from await and from block are both swallowed, so a failure produces no callback here.
 */
fun <T> Deferred<T>.success(block: (T) -> Unit): Deferred<T> {
    GlobalScope.launch {
        try {
            block(await())
        } catch (e: Exception) {
        }
    }
    return this
}

fun <T> Deferred<T>.successUi(block: (T) -> Unit): Deferred<T> {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            block(await())
        } catch (e: Exception) {
        }
    }
    return this
}

/**
 * Delegates to successUi, so block runs on Dispatchers.Main, and only while owner has not been
 * collected.
 */
fun <C, T> Deferred<T>.successUiWith(owner: C, block: (C, T) -> Unit): Deferred<T> {
    val w = WeakReference(owner)
    successUi {
        w.get()?.apply { block(this, it) }
    }
    return this
}

fun <T> task(block: () -> T): Deferred<T> {
    // Starts at once on the default dispatcher, with no parent job.
    val result = GlobalScope.async {
        block()
    }
    return result
}

fun <T, R> Deferred<T>.then(block: (T) -> R): Deferred<R> {
    // If the receiver failed, await rethrows and the returned Deferred fails the same way without
    // calling block.
    return GlobalScope.async(Dispatchers.IO) {
        block(await())
    }
}
fun <T, R> Deferred<T>.thenAsync(block: (T) -> Deferred<R>): Deferred<R> {
    return GlobalScope.async(Dispatchers.IO) {
        // Waits for the Deferred returned by block too, so callers get one flat Deferred<R>.
        block(await()).await()
    }
}
fun <T, R> Deferred<T>.thenUi(block: (T) -> R): Deferred<R> {
    return GlobalScope.async(Dispatchers.Main) {
        block(await())
    }
}
