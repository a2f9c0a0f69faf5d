package uikit

import android.graphics.Rect
import android.view.View
import app.account.ui.afterLaidOut
import app.account.ui.getGlobalVisibleFrame

// The view helpers of app.account.ui under the names that this package's importers use.

fun View.screenRect(): Rect = getGlobalVisibleFrame()

fun View.runAfterLayout(action: () -> Unit) = afterLaidOut(action)

@Suppress("UNCHECKED_CAST")
fun <T : android.view.ViewGroup.LayoutParams> View.getLayoutParams(): T? = layoutParams as? T

/** The online-status dot takes a quarter of the avatar's width. */
fun View.adjustSizeToImage(image: View) {
    val size = image.width / 4
    layoutParams = layoutParams.apply {
        width = size
        height = size
    }
}
