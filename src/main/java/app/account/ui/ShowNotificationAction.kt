/*
 * Shows one visible notification on a shared NotificationDialog for the holder's activity. It
 * returns early when the activity is gone or the notification's account does not match. Otherwise
 * it reuses the queue's weakly held dialog, or creates and shows a new one, then skips any
 * notification that is already active or pending. At most four views are active at once, and
 * further notifications wait in pendingQueue. The first view added to an empty dialog is built,
 * wired for taps and animated in here, while later ones go through showNotification.
 */
package app.account.ui

import android.widget.FrameLayout
import app.identity.Notification2
import app.notification.DismissAction
import app.notification.EntryAnimationAction
import app.notification.NotificationDialog
import app.notification.TapClickListener
import app.notification.ViewReadyAction
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference

internal class ShowNotificationAction(val holder: NotificationHolder) :
  Function1<Notification2.VisibleNotification, Unit> {

  override fun invoke(notification: Notification2.VisibleNotification) {
    val activity = holder.activityRef.get()
        ?: return

    SupercellId.updateSharedServices()
    if (!holder.queue.isAccountMatching(notification)) {
      return
    }

    var dialog = holder.queue.dialogRef?.get()
    if (dialog == null) {
      dialog = NotificationDialog(activity)

      holder.queue.dialogRef = WeakReference<NotificationDialog>(dialog)
      // The dismiss listener clears dialogRef, so a dismissed dialog is not reused.
      dialog.setOnDismissListener(DialogDismissListener(this@ShowNotificationAction))
      dialog.show()
    }

    val activeView: NotificationDialog.NotificationView? = dialog.activeViews.asSequence()
      .firstOrNull { view ->
        view.notification == notification
      }
    if (activeView != null || dialog.pendingQueue.contains(notification)) {
      return
    }

    if (dialog.activeViews.size >= 4) {
      dialog.pendingQueue.add(notification)
    } else if (dialog.activeViews.size > 0) {
      dialog.showNotification(notification)
    } else {
      val view = dialog.createNotificationView(notification)
      dialog.activeViews.add(view)
      dialog.updateIndices()
      val inflater = dialog.inflater
      val rootView: FrameLayout = dialog.findViewById(R.id.root)
      val notifLayout = view.createView(inflater, rootView)
      // Index 0 places the view beneath the other children of root.
      dialog.findViewById<FrameLayout>(R.id.root).addView(notifLayout, 0)
      view.bindView(notifLayout)
      view.touchListener =
          TapClickListener(notifLayout,
              DismissAction(
                dialog, view
              ),
              ViewReadyAction(view)
          )
      // The view starts invisible, and EntryAnimationAction runs only after layout has measured
      // it.
      notifLayout.alpha = 0F
      ViewUtils.runAfterLayout(notifLayout,
          EntryAnimationAction(
            notifLayout, view, notifLayout
          ))
    }
  }
}
