/*
 * Runs the PIN step of registration. The subtitle shows the email taken from the parent flow,
 * highlighted in green. OK sends that email and the typed PIN to confirmAccountCreation. Cancel
 * clears the pending registration and goes back. Either button disables both buttons when pressed,
 * and in this class only onResult enables them again. onResult arrives through the listener added
 * to mainActivity in onViewCreated and removed in onDestroyView.
 */
package dorbevel.register

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.account.ui.EmailValidator
import app.account.ui.subscribeUiWith
import app.account.ui.setTextDimmed
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setTextKeyWithPairs
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.PinEntryView
import kotlinx.android.synthetic.main.fragment_young_player_register_enter_pin_page.*
import util.mainActivity

class EnterPinFragment : RegisterStepFragment(), ResultCallback {

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_young_player_register_enter_pin_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment as a ResultCallback so that onResult can re-enable the buttons;
        // the matching removal is in onDestroyView.
        mainActivity?.addListener(this)

        showEmailSubtitle()

        cancelButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            SupercellId.clearPendingRegistration()
            mainActivity?.handleBack()
        }

        okButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            val email = email
            val pin = pinEditText.text.toString()

            // When the PIN is short, both buttons stay disabled after the error is shown; only
            // onResult turns them back on.
            if (!pinEditText.isFull()) {
                mainActivity?.showErrorMessage("invalid_pin", null)
                return@setOnClickListener
            }

            // email comes from registerFlow and is null when the parent is not the register flow;
            // it is passed on unchanged.
            SupercellId.sharedServices.gameAccountApi.confirmAccountCreation(email, null, pin)
                    .subscribeUiWith(this@EnterPinFragment, BindAccountCallback, ShowLoginErrorCallback)
        }

        // Sets the dimmed state once before the listener exists, so a PIN already in the view is
        // reflected; the listener then updates it on each change.
        okButton.setTextDimmed(!pinEditText.isFull())
        pinEditText.onPinChangedListener = { pinEntryView: PinEntryView, _ ->
            okButton.setTextDimmed(!pinEntryView.isFull())
        }
    }

    override fun onResult(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // The safe call skips the check when the view is gone, and post queues the clipboard test
        // on the view's message queue instead of running it inside onResume.
        pinEditText?.let { pinView ->
            pinView.post(pinView::testClipboardForPin)
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreen("Register Progress Step 2")
    }

    private fun showEmailSubtitle() {
        // If email or subtitleTextView is null, the subtitle is left as it is.
        email?.let { email ->
            subtitleTextView?.let { descriptionView ->
                val boldText = SpannableStringBuilder()
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the email from
                // taking on the green colour.
                boldText.append(
                    EmailValidator.formatForDisplay(email),
                    ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_green, null)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                descriptionView.setTextKeyWithPairs(
                    "young_player_register_pin_description",
                    "email address" to boldText
                )
            }
        }
    }

    /**
     * Touching outside restores the subtitle and clears the PIN entry by setting an empty pin.
     */
    override fun onTouchOutside() {
        showEmailSubtitle()
        pinEditText?.setPin("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.removeListener(this)
    }
}
