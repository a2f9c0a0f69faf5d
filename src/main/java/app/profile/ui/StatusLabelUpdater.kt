/*
 * Sets the systemStatusLabel text on a weakly held view, doing nothing once the view is collected
 * or if it has no such label.
 */
package app.profile.ui

import android.view.View
import android.widget.TextView
import com.sellerex.id.R
import java.lang.ref.WeakReference

class StatusLabelUpdater(private val viewRef: WeakReference<View>) : (String) -> Unit {
    override fun invoke(status: String) {
        viewRef.get()?.findViewById<TextView>(R.id.systemStatusLabel)?.text = status
    }
}
