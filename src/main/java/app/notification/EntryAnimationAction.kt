/*
 * Callback that puts the view one height above its slot and makes it opaque, then attaches
 * contentView as the card's root and restacks it, only if it is not already attached.
 */
package app.notification

import android.view.View

internal class EntryAnimationAction(private val view: View, private val notificationView: NotificationDialog.NotificationView, private val contentView: View) : () -> Unit {
    override fun invoke() { view.translationY = -view.height.toFloat()
        view.alpha = 1f
        if (notificationView.rootView != contentView) { notificationView.rootView = contentView
            notificationView.updateStackPosition()
        }
    }

}
