/*
 * Callback that fires the card's dismiss hook, then removes it from the dialog.
 */
package app.notification

internal class DismissAction(private val dialog: NotificationDialog, private val view: NotificationDialog.NotificationView) : () -> Unit {
    override fun invoke() { view.onDismiss()
        dialog.removeView(view)
    }
}
