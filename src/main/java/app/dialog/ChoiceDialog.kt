/*
 * Two-button dialog that reports the tapped button through onChoice and then runs its dismiss
 * animation. Each button disables itself before calling back, so a second tap while the dialog
 * animates away is not delivered again.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.sellerex.id.R
import com.sellerex.id.ui.DialogButton
import com.sellerex.id.view.WidthAdjustingMultilineButton

class ChoiceDialog : ConfirmDialogFragment() {

    /**
     * Receives this dialog and NEGATIVE for the cancel button or POSITIVE for the ok button; when
     * null, a tap only dismisses.
     */
    var onChoice : ((ChoiceDialog, DialogButton) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cancel = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)
        cancel.setOnClickListener {
            (requireView().findViewById(R.id.cancelButton) as Button).isEnabled = false
            onChoice?.invoke(this, DialogButton.NEGATIVE)
            animateDismiss()
        }

        val ok = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
        ok.setOnClickListener {
            (requireView().findViewById(R.id.okButton) as Button).isEnabled = false
            onChoice?.invoke(this, DialogButton.POSITIVE)
            animateDismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
