/*
 * Confirmation dialog for logging out. newInstance stores the title, text and button labels in the
 * arguments under fixed keys, and onViewCreated wires up the OK button. A tap on OK disables the
 * button, runs the optional onOkAction with this dialog, then calls SupercellId.logout,
 * animateDismiss and SupercellId.dismiss in that order. Child views come from a lazily built id
 * cache that is cleared in onDestroyView.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton

class LogoutDialog : ConfirmDialogFragment() {
    var onOkAction: ((LogoutDialog) -> Unit)? = null
    private var viewCache13: HashMap<Int, View?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the layout has okButton as a WidthAdjustingMultilineButton; a missing
        // view would fail here.
        val okButton = findCachedView(R.id.okButton) as WidthAdjustingMultilineButton
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val button = findCachedView(R.id.okButton) as WidthAdjustingMultilineButton
                // The button is disabled first, so further taps cannot repeat the logout sequence.
                button.isEnabled = false
                // A local copy is taken so that the null check and the call see the same callback.
                val onOkAction = onOkAction
                if (onOkAction != null) onOkAction(this@LogoutDialog)
                SupercellId.logout()
                animateDismiss()
                SupercellId.dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache13?.clear()
    }

    /**
     * Returns the cached view for id i, or finds it under the root view and caches it; returns
     * null when there is no root view. A cached null is looked up again on the next call.
     */
    fun findCachedView(i: Int): View? {
        var cachedView: View?
        if (viewCache13 == null) {
            viewCache13 = HashMap()
        }
        cachedView = viewCache13!!.get(i)

        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById(i)
            viewCache13!!.put(i, cachedView)
        }

        return cachedView
    }

    companion object {
        @JvmStatic
        fun newInstance(
            title: String?,
            text: String?,
            okButton: String?,
            cancelButton: String?
        ): LogoutDialog {
            val dialog = LogoutDialog()
            // Any existing arguments bundle is reused; a fresh Bundle is created only when there
            // is none.
            var arguments = dialog.arguments
            if (arguments == null) {
                arguments = Bundle()
            }

            arguments.putString("titleKey", title)
            arguments.putString("textKey", text)
            arguments.putString("okButtonKey", okButton)
            arguments.putString("cancelButtonKey", cancelButton)
            dialog.arguments = arguments
            return dialog
        }
    }
}
