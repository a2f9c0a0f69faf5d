/*
 * Adds tap detection on top of swipe-to-dismiss. Every event is passed to the swipe listener
 * first. An UP within 10 dp of the DOWN then runs onTapAction and is consumed; otherwise the swipe
 * listener's result is returned.
 */
package app.notification

import android.view.MotionEvent
import android.view.View
import util.ActivityUtils

class TapClickListener(
    view: View,
    onDismissed: () -> Unit,
    private val onTapAction: (View) -> Unit
) : View.OnTouchListener {

    private var downX: Float = 0f
    private var downY: Float = 0f
    private val swipeListener = SwipeDismissTouchListener(view, onDismissed)

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        if (event == null) return false

        // The swipe listener always sees the event first, so its state stays in step even when a
        // tap is detected.
        val result = swipeListener.onTouch(v, event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                val dy = event.y - downY

                // Comparing squared distances avoids a square root; the tap radius is 10 dp
                // converted to pixels.
                if (dx * dx + dy * dy <= ActivityUtils.dpToPx(10) * ActivityUtils.dpToPx(10)) {
                    onTapAction(v)
                    return true
                }
            }
        }
        
        return result
    }

}
