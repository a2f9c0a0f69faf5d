/*
 * Runs the pin step of registration. The subtitle shows the flow's email or phone in green, and
 * each resume checks the clipboard for a pin. OK sends the email, phone and pin to confirm account
 * creation. The fragment is registered as a result listener on the main activity from view
 * creation until view destruction. onResult re-enables the two buttons that a tap disabled. The OK
 * button only looks disabled while the pin is incomplete, and a touch outside refreshes the
 * subtitle and clears the pin.
 */
package app.register

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.account.ui.EmailValidator
import app.account.ui.setDisabledAppearance
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setTextKeyWithPairs
import app.util.findMainActivity
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton

class RegisterPinFragment : RegisterFlowPage(), ResultCallback {

    private fun updateSubtitle() {
        // When both email and phone are set, the phone block runs second, so its text replaces the
        // email text.
        getEmail()?.let { emailAddress ->
            view?.findViewById<TextView>(R.id.subtitleTextView)?.let { subtitleTextView ->
                val spannableString = SpannableStringBuilder()
                // The address is appended as a single colored run, so only it is green inside the
                // localized sentence.
                spannableString.append(EmailValidator.formatForDisplay(emailAddress), ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_green, null)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                subtitleTextView.setTextKeyWithPairs(
                        "register_pin_description",
                        "email address" to spannableString
                )
            }
        }

        getPhoneNumber()?.let { phoneNumber ->
            view?.findViewById<TextView>(R.id.subtitleTextView)?.let { subtitleTextView ->

                val spannableString = SpannableStringBuilder()

                val phoneNumberText =

                        try {
                            val phoneUtil = PhoneNumberUtil.getInstance()
                            val phoneNumberObj = Phonenumber.PhoneNumber()
                            // With region ZZ, the parse succeeds only for numbers written with a
                            // leading plus and country code. Any other input throws, and the raw
                            // string is shown instead.
                            phoneUtil.parse(phoneNumber, "ZZ", phoneNumberObj)

                            // Left-to-right embedding keeps the number in order inside right-to-left text
                            "\u202a" + PhoneNumberUtil.getInstance().format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) + "\u202c"

                        } catch (e: NumberParseException) {
                            phoneNumber
                        }

                spannableString.append(phoneNumberText, ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_green, null)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                subtitleTextView.setTextKeyWithPairs(
                        "register_pin_description_phone",
                        "phone number" to spannableString
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Paired with addListener in onViewCreated, so dialog results stop arriving once the view
        // that onResult reads through requireView is gone.
        findMainActivity()?.removeListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_register_enter_pin_page, container, false)

    override fun onResume() {
        super.onResume()
        view?.findViewById<PinEntryView>(R.id.pinEditText)?.let { pinEditText ->
            pinEditText.post {
                // Posted to the view's message queue, so the clipboard check runs after onResume
                // returns and repeats on every return to the page.
                pinEditText.testClipboardForPin()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Added on every view creation and removed in onDestroyView, which keeps one registration
        // per view.
        findMainActivity()?.addListener(this)

        updateSubtitle()

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

            SupercellId.clearPendingRegistration()

            findMainActivity()?.handleBack()
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

            val emailAddress = getEmail()
            val phoneNumber = getPhoneNumber()

            val pin = requireView().findViewById<PinEntryView>(R.id.pinEditText).text.toString()

            // A partial pin is not sent to the API, and the invalid_pin error is shown instead.
            if (requireView().findViewById<PinEntryView>(R.id.pinEditText).isFull()) {
                // emailAddress or phoneNumber may be null here, because either getter returns null
                // outside the flow fragment or when the value is unset.
                subscribeUiWith(SupercellId.sharedServices.gameAccountApi.confirmAccountCreation(emailAddress, phoneNumber, pin), this, BindAccountAction, ShowLoginErrorAction)
            } else {
                findMainActivity()?.showErrorMessage("invalid_pin", null)
            }
        }

        // The button stays clickable so an incomplete pin can report an error
        setDisabledAppearance(requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton), !requireView().findViewById<PinEntryView>(R.id.pinEditText).isFull())

        // The look is recomputed on every pin change, so it follows fullness as digits are typed
        // or cleared.
        requireView().findViewById<PinEntryView>(R.id.pinEditText).onPinChangedListener = { pinEditText, _ ->
            setDisabledAppearance(requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton), !pinEditText.isFull())
        }
    }

    /**
     * Restores both buttons after a dialog reports its result, so the user can try again.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = true
    }

    override fun onTabSelected() {
        // Tracked on each selection of this tab.
        SupercellId.sharedServices.analytics.track("Register Progress Step 2")
    }

    override fun onTouchOutside() {
        updateSubtitle()
        // Empties the pin so the user enters it again from the start.
        view?.findViewById<PinEntryView>(R.id.pinEditText)?.setPin("")
    }
}
