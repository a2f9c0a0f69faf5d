/*
 * On dismiss, clears the queue's weak dialog reference so the next notification builds a fresh
 * dialog.
 */
package app.account.ui

import android.content.DialogInterface

internal class DialogDismissListener(private val action: ShowNotificationAction) :
  DialogInterface.OnDismissListener {

  override fun onDismiss(di: DialogInterface) {
    action.holder.queue.dialogRef = null
  }
}
