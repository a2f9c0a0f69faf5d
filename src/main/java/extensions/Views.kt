package extensions

import android.view.View
import android.view.ViewGroup
import app.account.ui.afterLaidOut
import app.account.ui.marginLayoutParams as marginLayoutParamsOf
import app.account.ui.subscribeUiWith
import kotlinx.coroutines.Deferred

/** Runs the action once the view has been laid out. */
fun View.awaitLayout(action: () -> Unit) = afterLaidOut(action)

fun View.marginLayoutParams(): ViewGroup.MarginLayoutParams? = marginLayoutParamsOf

/** On the main thread, hands the owner (while it lives) the result or the failure. */
fun <T, C> Deferred<T>.subscribe(owner: C, success: (C, T) -> Unit, fail: (C, Exception) -> Unit): Deferred<T> =
    subscribeUiWith(owner, success, fail)
