/*
 * Forwards each click, with its view, to the stored action, whatever the kind value.
 */
package app.dialog

import android.view.View

class ClickForwarder(private val action: (View?) -> Unit, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> action(view)
            else -> action(view)
        }
    }
}
