/*
 * Saves the queue's unmute time in the NotificationQueue preferences only while it is still in the
 * future; a past or null date removes the stored key instead.
 */
package app.account.ui

import java.util.Date

internal class SaveUnmuteTimeAction(private val queue: NotificationQueue) : Function0<Any> {
    override operator fun invoke(): Any {
      val prefs = queue.context.getSharedPreferences("NotificationQueue", 0)
      val editor = prefs.edit()

      val unmuteDate =
        if (queue.unmuteDate?.after(Date()) == true) queue.unmuteDate else null
      if (unmuteDate != null) {
        editor.putLong("unmuteData", unmuteDate.time)
      } else {
        editor.remove("unmuteData")
      }
      editor.apply()
      return editor
    }
  }
