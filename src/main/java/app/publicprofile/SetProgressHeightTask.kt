/*
 * A Runnable that applies a stored height to any View when run.
 */
package app.publicprofile

import android.view.View
import app.account.ui.setHeight

class SetProgressHeightTask(
        private val view: View,
        private val height: Int
) : Runnable {
    override fun run() {
        view.setHeight(
                height
        )
    }
}
