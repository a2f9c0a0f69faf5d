/*
 * Callback that ignores its view argument and calls the card's onRemoved.
 */
package app.notification

import android.view.View

internal class ViewReadyAction(private val view: NotificationDialog.NotificationView) : (View) -> Unit {
    override fun invoke(p1: View) = view.onRemoved()
}
