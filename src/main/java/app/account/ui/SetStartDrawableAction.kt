/*
 * Sets the drawable as the view's only compound drawable, at the start side, using its current
 * bounds.
 */
package app.account.ui

import android.graphics.drawable.Drawable
import android.widget.TextView

internal class SetStartDrawableAction(
    private val view: TextView,
    private val drawable: Drawable
) : Function0<Unit> {

  override fun invoke() {
    view.setCompoundDrawablesRelative(
        drawable,
        null, null, null
    )
  }
}
