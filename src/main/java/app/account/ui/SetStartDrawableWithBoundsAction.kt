/*
 * Sets the drawable as the view's only compound drawable, at the start side, first sizing it to
 * its intrinsic dimensions.
 */
package app.account.ui

import android.graphics.drawable.Drawable
import android.widget.TextView

internal class SetStartDrawableWithBoundsAction(
    private val view: TextView,
    private val drawable: Drawable
) : Function0<Unit> {

  override fun invoke() {
    view.setCompoundDrawablesRelativeWithIntrinsicBounds(
        drawable,
        null, null, null
    )
  }
}
