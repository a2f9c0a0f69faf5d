/*
 * Confirmation dialog built on ConfirmDialogFragment whose OK button runs a caller-supplied
 * callback and then dismisses with an animation. Builder collects the title, text, button labels,
 * optional string pairs and the destructive flag, and build stores them in the new fragment's
 * arguments Bundle under fixed keys. The OK click handler is installed in onViewCreated, after the
 * base class has done its own view setup.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineButton
import util.ActivityUtils

class ConfirmDialogFragment2 : ConfirmDialogFragment() {

    /**
     * Called once per OK tap, with this dialog as the argument; when it is null, OK only dismisses
     * the dialog.
     */
    var onConfirm: Function1<in ConfirmDialogFragment2, Unit>? = null

    /** What back, a tap outside and the cancel button do: the base dialog's callback. */
    var onCancel: ((ConfirmDialogFragment) -> Unit)?
        get() = onCancelCallback
        set(value) {
            onCancelCallback = value
        }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, so it replaces any listener the base class put on
        // the same button.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button is disabled first, so a second tap before the dismiss animation ends
                // cannot run onConfirm again.
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setEnabled(false)
                if (onConfirm != null) {
                    onConfirm!!.invoke(this@ConfirmDialogFragment2)
                }
                this@ConfirmDialogFragment2.animateDismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Builder(@JvmField val title: String, okButtonText: String, cancelButtonText: String?) {
        @JvmField
        var text: String? = null
        @JvmField
        val okButtonText: String
        @JvmField
        val cancelButtonText: String?
        @JvmField
        var titlePair: Pair<String?, String?>? = null
        /**
         * Has no setter method, so callers assign the field directly before calling build.
         */
        @JvmField
        var textPair: Pair<String?, String?>? = null
        @JvmField
        var destructive = false
        fun setText(text: String?): Builder {
            this.text = text
            return this
        }

        fun setTitleStrings(titlePair: Pair<String?, String?>?): Builder {
            this.titlePair = titlePair
            return this
        }

        /**
         * Each call makes a fresh fragment. Null text or pairs are stored as null entries, and
         * each non-null pair is passed to ActivityUtils.toArrayList as its first and second
         * values.
         */
        fun build(): ConfirmDialogFragment2 {
            val charSequence = ConfirmDialogFragment2()
            var arguments = charSequence.arguments
            if (arguments == null) {
                arguments = Bundle()
            }
            arguments.putString("titleKey", title)
            arguments.putString("textKey", text)
            arguments.putString("okButtonKey", okButtonText)
            arguments.putString("cancelButtonKey", cancelButtonText)
            val titleP = titlePair
            arguments.putStringArrayList("titleStringKey", if (titleP != null) ActivityUtils.toArrayList(titleP.first, titleP.second) else null)
            val textP = textPair
            arguments.putStringArrayList("textStringKey", if (textP != null) ActivityUtils.toArrayList(textP.first, textP.second) else null)
            arguments.putBoolean("destructiveKey", destructive)
            charSequence.arguments = arguments
            return charSequence
        }

        init {
            this.okButtonText = okButtonText

            this.cancelButtonText = cancelButtonText
        }
    }
}
