package y

import android.app.Activity
import android.view.WindowManager

/** Window checks of the SDK's dialogs. */
object e_2 {
    /** True when the activity's window hides the status bar. */
    @JvmStatic
    fun F(activity: Activity?): Boolean =
        ((activity?.window?.attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
}
