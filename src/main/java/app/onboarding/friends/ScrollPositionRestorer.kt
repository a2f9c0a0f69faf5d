/*
 * Changes a list's top padding without losing its place: it saves the layout manager's state, sets
 * originalPaddingTop, then restores that state. A null list makes run do nothing.
 */
package app.onboarding.friends

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.originalPaddingTop

internal class ScrollPositionRestorer(
    private val recyclerView: RecyclerView?,
    private val paddingTop: Int
) : Runnable {
    override fun run() {
        val scrollPosition = recyclerView?.getLayoutManager()?.onSaveInstanceState()
        recyclerView?.originalPaddingTop = paddingTop
        recyclerView?.getLayoutManager()?.onRestoreInstanceState(scrollPosition)
    }
}
