/*
 * Runs the PIN step of login: it shows the flow's email or phone in its description, checks that
 * the PIN is complete, and sends email, phone, PIN and the load-only flag for validation. While
 * its view exists, the fragment is registered as a listener on the main activity. onResult
 * re-enables the buttons that each click handler disables. The OK button's text stays dimmed until
 * the PIN entry view reports itself full. Touching outside the page redraws the description and
 * empties the entered PIN.
 */
package app.login

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.account.ui.EmailValidator
import app.account.ui.ViewUtils
import app.account.ui.subscribeWithDefaults
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setTextKeyWithPairs
import spannable.appendSpan
import com.google.i18n.phonenumbers.NumberParseException
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton
import util.ActivityUtils
import util.FontLoader

class PinEntryFragment : LoginFlowChildFragment(), ResultCallback {

    /**
     * Builds the subtitle from the flow's email or phone, each highlighted in the green text
     * colour. Both blocks write the same label, so when both are set the phone description
     * replaces the email one; when neither is set, the label is left as it was.
     */
    fun updateDescriptions() {
        val email = email
        if (email != null) {
            val accountLabel = view?.findViewById<TextView>(R.id.subtitleTextView)
            if (accountLabel != null) {
                val emailStringBuilder = SpannableStringBuilder()
                val emailParts = EmailValidator.formatForDisplay(email)
                appendSpan(emailStringBuilder, emailParts, ForegroundColorSpan(FontLoader.getColor(resources, R.color.text_green, null)), 33)
                accountLabel.setTextKeyWithPairs("log_in_pin_description", arrayOf(Pair("email address", emailStringBuilder)), null)
            }
        }
        val phoneNumber = phoneNumber
        if (phoneNumber != null) {
            val phoneLabel = view?.findViewById<TextView>(R.id.subtitleTextView)
            if (phoneLabel != null) {
                val phoneNumberStringBuilder = SpannableStringBuilder()
                var formattedPhoneNumber: String = phoneNumber
                try {
                    val phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
                    val phoneNumberObject = com.google.i18n.phonenumbers.Phonenumber.PhoneNumber()
                    // With the unknown region "ZZ", only numbers written in international form,
                    // with a leading plus and country code, parse; others throw and keep the raw
                    // text.
                    phoneNumberUtil.parse(phoneNumber, "ZZ", phoneNumberObject)
                    // wrapped in left-to-right embedding marks so the number keeps its order in RTL text
                    formattedPhoneNumber = "\u202a" + com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().format(phoneNumberObject, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL) + "\u202c"
                } catch (e: NumberParseException) {
                    // a number that cannot be parsed is shown as entered
                }
                val forgroundColorSpan2 = ForegroundColorSpan(FontLoader.getColor(resources, R.color.text_green, null))
                val accountLabelText3 = 33
                appendSpan(phoneNumberStringBuilder, formattedPhoneNumber, forgroundColorSpan2, accountLabelText3)
                phoneLabel.setTextKeyWithPairs("log_in_pin_description_phone", arrayOf(Pair("phone number", phoneNumberStringBuilder)), null)
            }
        }
    }

    /**
     * Counterpart to the click handlers below, which disable both buttons before acting.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        val okButton: Button = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
        okButton.isEnabled = true
        val cancelButton: Button = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)
        cancelButton.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_enter_pin_page, container, false)
    }

    /**
     * Unregisters from the main activity, pairing with addListener in onViewCreated, so the
     * listener lives only as long as the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val mainActivity = ActivityUtils.getMainActivity(this)
        if (mainActivity != null) {
            mainActivity.removeListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val pinEditText = view?.findViewById<PinEntryView>(R.id.pinEditText)
        if (pinEditText != null) {
            // Posted rather than called, so the check runs on a later pass of the view's message
            // queue, after resume has finished.
            pinEditText.post(pinEditText::testClipboardForPin)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity = ActivityUtils.getMainActivity(this)
        if (mainActivity != null) {
            mainActivity.addListener(this)
        }
        // Runs on every view creation, so the subtitle reflects the flow's current email or phone.
        updateDescriptions()
        val cancelButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)
        cancelButton.setOnClickListener {
            val okButton = requireView().findViewById<Button>(R.id.okButton)
            okButton.isEnabled = false
            val cancelButton = requireView().findViewById<Button>(R.id.cancelButton)
            cancelButton.isEnabled = false
            SupercellId.clearPendingLogin()
            val mainActivity = ActivityUtils.getMainActivity(this)
            if (mainActivity != null) {
                mainActivity.handleBack()
            }
        }
        val okButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
        okButton.setOnClickListener {
            val okButton = requireView().findViewById<Button>(R.id.okButton)
            okButton.isEnabled = false
            val cancelButton = requireView().findViewById<Button>(R.id.cancelButton)
            cancelButton.isEnabled = false
            val email = email
            val phoneNumber = phoneNumber
            val pin = requireView().findViewById<PinEntryView>(R.id.pinEditText).text.toString()
            // An incomplete PIN is never sent for validation; an error is shown instead, and the
            // buttons disabled above stay off.
            if (!requireView().findViewById<PinEntryView>(R.id.pinEditText).isFull()) {
                val mainActivity = ActivityUtils.getMainActivity(this)
                if (mainActivity != null) {
                    mainActivity.showErrorMessage("invalid_pin", null)
                }
            } else {
                // The PIN read before the check is passed both to the request and to
                // SetLoginResult; errors go to ShowErrorHandler.
                SupercellId.sharedServices.gameAccountApi.validateLogin(email, phoneNumber, pin, isLoadOnly)
                    .subscribeWithDefaults(this, SetLoginResult(pin), ShowErrorHandler)
            }
        }
        // The initial dim state matches the PIN present at creation; the listener below keeps it
        // in step with every change.
        ViewUtils.setTextDimmed(okButton, !requireView().findViewById<PinEntryView>(R.id.pinEditText).isFull())
        requireView().findViewById<PinEntryView>(R.id.pinEditText).onPinChangedListener = { pinEditText, _ ->
            val pinOkButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
            ViewUtils.setTextDimmed(pinOkButton, !pinEditText.isFull())
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Log In Progress Step 2")
    }

    override fun onTouchOutside() {
        updateDescriptions()
        val pinEditText = view?.findViewById<PinEntryView>(R.id.pinEditText)
        if (pinEditText != null) {
            // Any partly typed PIN is discarded.
            pinEditText.setPin("")
        }
    }
}
