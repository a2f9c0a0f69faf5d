/*
 * Turns touches on a tab into taps. DOWN is consumed so the gesture stays with this view, and UP
 * calls action with the view and position given at construction; other events go unhandled.
 */
package app.profile.ui

import android.view.MotionEvent
import android.view.View

class TabTouchListener(private val view: View, private val position: Int, private val action: ((View, Int) -> Unit)?) : View.OnTouchListener {

	override fun onTouch(view: View, event: MotionEvent): Boolean {
		return when {
			event.action == MotionEvent.ACTION_UP -> {
				action?.invoke(this.view, position)
				true
			}
			event.action == MotionEvent.ACTION_DOWN ->
				true
			else ->
				false
		}
	}
}
