package app.account.ui

import android.app.Activity
import java.lang.ref.WeakReference

/** A notification on its way to the screen: the window it is shown on and the queue it came from. */
internal class NotificationHolder(val activityRef: WeakReference<Activity>, val queue: NotificationQueue)
