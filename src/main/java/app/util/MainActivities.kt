/*
 * Finds the MainActivity behind a context by unwrapping ContextWrapper layers. Every fragment,
 * view and context extension here hands its activity or context to mainActivityOf.
 */
package app.util

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.Fragment
import com.sellerex.id.ui.MainActivity

/**
 * The SDK window that the context belongs to, or null when it belongs to another activity.
 */
fun mainActivityOf(context: Context?): MainActivity? {
    var current = context
    // A null or non-wrapper context ends the walk with null. A view context that wraps
    // MainActivity is matched on the second pass.
    while (current is ContextWrapper) {
        if (current is MainActivity) return current
        current = current.baseContext
    }
    return null
}

fun Fragment.findMainActivity(): MainActivity? = mainActivityOf(activity)

fun View.findMainActivity(): MainActivity? = mainActivityOf(context)

fun Context.findMainActivity(): MainActivity? = mainActivityOf(this)

fun Fragment.getMainActivity(): MainActivity? = mainActivityOf(activity)

fun View.getMainActivity(): MainActivity? = mainActivityOf(context)

fun Fragment.mainActivity(): MainActivity? = mainActivityOf(activity)

fun View.mainActivity(): MainActivity? = mainActivityOf(context)
