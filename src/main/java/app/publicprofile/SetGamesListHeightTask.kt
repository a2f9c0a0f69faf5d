/*
 * A Runnable that applies a stored height to a RecyclerView when it is posted and run.
 */
package app.publicprofile

import androidx.recyclerview.widget.RecyclerView
import app.account.ui.setHeight

class SetGamesListHeightTask(
        private val view: RecyclerView,
        private val height: Int
) : Runnable {
    override fun run() {
        view.setHeight(
                height
        )
    }
}
