/*
 * Deferred action that, when invoked, places a bitmap drawable at the start side of the text
 * view's relative compound drawables.
 */
package app.dialog

import android.graphics.drawable.BitmapDrawable
import com.sellerex.id.view.WidthAdjustingMultilineTextView

class DrawableSetAction(private val view: WidthAdjustingMultilineTextView, private val drawable: BitmapDrawable): () -> Unit {
    override fun invoke() {
        view.setCompoundDrawablesRelative(drawable, null, null, null)
    }
}
