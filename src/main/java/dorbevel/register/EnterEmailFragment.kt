/*
 * Collects an email and its confirmation for registration. Both fields revalidate on every edit,
 * which updates the checkmark icons and dims OK until the address is valid and the two entries
 * match. OK checks that state again, then either shows an error or sends a create-account request
 * whose success callback moves the flow on. Each tap disables the buttons, and onResult enables
 * them again; this works because the fragment registers with the main activity in onViewCreated
 * and unregisters in onDestroyView. The terms and privacy links are filled in when their localized
 * URLs arrive through weakly held callbacks.
 */
package dorbevel.register

import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import animation.Easing
import app.account.ui.EmailValidator
import app.account.ui.ViewUtils
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setTextKeyBoldReplacements
import app.image2.setTextKeyWithArgs
import audio.SoundPlayer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_young_player_register_enter_email_page.*
import util.getMainActivity
import util.hideKeyboard

class EnterEmailFragment : RegisterStepFragment(), ResultCallback {

    /**
     * The trimmed text of the email field, rewritten by every updateValidation call.
     */
    var enteredEmail: String = ""

    private var emailValid: Boolean = false

    /**
     * This is true when both fields are empty, so the OK handler checks for an empty email before
     * it checks for a match.
     */
    private var emailsMatch: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_young_player_register_enter_email_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val activity = getMainActivity()
        // Removes the registration made in onViewCreated, so onResult is not called after the view
        // is gone.
        activity?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = getMainActivity()
        activity?.addListener(this)

        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        titleTextView.setTextKeyBoldReplacements("young_player_register_email_heading")

        val emailEditText = view.findViewById<EditText>(R.id.emailEditText)
        // The field is prefilled from the inherited email, and validation runs at once so the
        // icons and OK dimming match the prefilled text.
        emailEditText.setText(email)

        updateValidation()
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                updateValidation()
            }
        })
        emailEditText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                ViewUtils.scrollViewToShow(registerEnterEmailScrollView, view)
            } else {
                // Hide the keyboard unless focus moved on to another text field
                view.post {
                    // Posted so that the check runs after focus has moved, letting currentFocus
                    // show the newly focused view.
                    if (registerFlow?.activity?.currentFocus !is EditText) {
                        registerFlow?.activity?.let {
                            hideKeyboard(it)
                        }
                    }
                }
            }
        }

        val confirmEditText = view.findViewById<EditText>(R.id.confirmEditText)
        confirmEditText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                ViewUtils.scrollViewToShow(registerEnterEmailScrollView, view)
            } else {
                view.post {
                    if (registerFlow?.activity?.currentFocus !is EditText) {
                        registerFlow?.activity?.let {
                            hideKeyboard(it)
                        }
                    }
                }
            }
        }
        confirmEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                updateValidation()
            }
        })

        // Cancel disables both buttons, drops any pending registration and navigates back.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false

            SupercellId.clearPendingRegistration()

            val activity = getMainActivity()
            activity?.handleBack()
        }

        // Checks run in order: empty, then mismatch, then invalid. For example, "abc" typed in
        // both fields passes the first two checks and reports invalid_email_address. Each error
        // path leaves the buttons disabled until onResult runs.
        okButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false

            if (enteredEmail.isEmpty()) {
                getMainActivity()?.showErrorMessage("missing_required_data", null)
            } else if (!emailsMatch) {
                getMainActivity()?.showErrorMessage("email_addresses_do_not_match", null)
            } else if (!emailValid) {
                getMainActivity()?.showErrorMessage("invalid_email_address", null)
            } else {
                // The address is copied before the async call, so later edits cannot change the
                // email the success callback stores.
                val email = this.enteredEmail
                // Only the email varies between requests. On success, RegisterWithEmailCallback
                // records the pending registration and advances the flow; on failure,
                // ShowRegisterErrorCallback shows the exception.
                subscribeUiWith(
                        SupercellId.sharedServices.gameAccountApi.sendCreateAccount(mapOf(
                                "lang" to SupercellId.sharedServices.localization.languageCode(),
                                "accept_marketing" to "false",
                                "g-recaptcha-response" to "null",
                                "email" to email,
                                "young_player" to true.toString()
                        )),
                        this,
                        RegisterWithEmailCallback(email),
                        ShowRegisterErrorCallback
                )
            }
        }

        val termsTextView = view.findViewById<TextView>(R.id.termsTextView)
        termsTextView.movementMethod = LinkMovementMethod.getInstance()
        termsTextView.linksClickable = true

        val privacyTextView = view.findViewById<TextView>(R.id.privacyTextView)
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyTextView.linksClickable = true

        // Both callbacks hold the fragment weakly and do nothing once it has been collected.
        val reference = WeakReference(this)

        SupercellId.sharedServices.localization.subscribe("young_player_register_terms_url", TermsLinkCallback(reference))

        SupercellId.sharedServices.localization.subscribe("young_player_register_privacy_url", PrivacyLinkCallback(reference))

        val trustedAdultInfoTextView = view.findViewById<TextView>(R.id.trustedAdultInfoTextView)
        trustedAdultInfoTextView.paint.isUnderlineText = true
        // Plays a button sound and opens the trusted adult info dialog, if there is a main
        // activity.
        trustedAdultInfoTextView.setOnClickListener {
            SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
            val activity = getMainActivity()
            if (activity != null) {
                activity.showErrorDialog("trusted_adult_info_heading", "trusted_adult_info_description", "trusted_adult_info_btn")
            }
        }

    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.log("Register Progress Step 1")
    }

    /**
     * Runs after any dialog result and enables both buttons again, undoing the disabling done by
     * the OK and cancel handlers.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }

    private fun updateValidation() {
        val emailString = emailEditText.text.toString().trim()
        enteredEmail = emailString

        emailValid = EmailValidator.isValid(enteredEmail)

        // The pop-in animation plays only when the icon goes from hidden to shown, not on every
        // valid keystroke.
        if (validImageView.visibility == View.GONE && emailValid) {
            validImageView.scaleX = 0.0f
            validImageView.scaleY = 0.0f
            validImageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
        }
        validImageView.visibility = if (emailValid) View.VISIBLE else View.GONE

        val confirmEmailString = confirmEditText.text.toString().trim()
        emailsMatch = confirmEmailString == enteredEmail

        if (confirmValidImageView.visibility == View.GONE && emailValid && emailsMatch) {
            confirmValidImageView.scaleX = 0.0f
            confirmValidImageView.scaleY = 0.0f
            confirmValidImageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
        }
        confirmValidImageView.visibility = if (emailValid && emailsMatch) View.VISIBLE else View.GONE

        ViewUtils.setTextDimmed(okButton, !emailValid || !emailsMatch)
    }

    companion object {
        const val ZERO = 0
    }

    /**
     * When the localized terms URL arrives, this sets the terms text with a URL span. It does
     * nothing if the fragment or its view no longer exists.
     */
    class TermsLinkCallback(private val reference: WeakReference<EnterEmailFragment>) : (String) -> Unit {
        override fun invoke(url: String) {
            val fragment = reference.get()
            if (fragment != null) {
                val textView = fragment.view?.findViewById<TextView>(R.id.termsTextView)
                textView?.setTextKeyWithArgs("young_player_register_terms_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
    /**
     * This works like TermsLinkCallback, but for the privacy text view and its localized privacy
     * URL.
     */
    class PrivacyLinkCallback(private val reference: WeakReference<EnterEmailFragment>) : (String) -> Unit {
        override fun invoke(url: String) {
            val fragment = reference.get()
            if (fragment != null) {
                val textView = fragment.view?.findViewById<TextView>(R.id.privacyTextView)
                textView?.setTextKeyWithArgs("young_player_register_privacy_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
