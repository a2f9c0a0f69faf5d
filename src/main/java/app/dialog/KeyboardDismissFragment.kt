/*
 * Base tab fragment whose root view takes focus and, on any touch that reaches it, hides the
 * keyboard and clears the current focus. Its touch listener returns false, so the touch is still
 * handled normally. resetState runs whenever the view is destroyed.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.util.ActivityUtils

abstract class KeyboardDismissFragment : TabFragment() {

    override fun resetState() {
    }

    /**
     * Open hook with an empty body; nothing in this class calls it.
     */
    open fun onTouchOutside() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        resetState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val v = view as? ViewGroup
        v?.isFocusable = true
        v?.isFocusableInTouchMode = true
        v?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        v?.setOnTouchListener { v, e ->
            activity?.let { act ->
                ActivityUtils.hideKeyboard(act)
            }
            activity?.currentFocus?.clearFocus()
            false
        }
        // Posted so the focus request runs after the view has been attached and laid out.
        v?.post {
            v.requestFocus()
        }
    }
}
