/*
 * Runs the email tab of the registration flow, where the user enters an email and a confirmation.
 * Every text change reruns validateInputs. It trims both fields, animates the check icons, sets
 * the parent's tab readiness, dims the OK button and caches the trimmed email and both validity
 * flags in fields. The OK handler reads only those cached fields, then either shows an error key
 * or starts account creation through subscribeWithLifecycle. OK and cancel disable both buttons,
 * and onResult, reached through the listener registered with the main activity while the view
 * exists, enables them again.
 */
package app.register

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
import app.account.ui.subscribeWithLifecycle
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setTextKeyWithArgs
import app.util.hideKeyboard
import app.util.mainActivity
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.register.RegisterFlowFragment
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_register_enter_email_tab_page.*

class EnterEmailFragment : RegisterFlowPage(), ResultCallback {

    companion object {
        const val defaultTabIndex = 0
    }

    // Results of the latest validateInputs run, which the OK handler reads instead of the text
    // fields.
    private var email: String = ""
    private var emailValid: Boolean = false
    private var emailsMatch: Boolean = false

    // Null when the parent is not a RegisterContactDetailsFragment, in which case readiness,
    // scrolling and the analytics check are skipped.
    private val parentFlow: RegisterContactDetailsFragment?
        get() = parentFragment as? RegisterContactDetailsFragment

    // Without a suitable parent the elvis yields false, so the tab never counts as active.
    override val isTabActive: Boolean
        get() = (super.isTabActive && parentFlow?.userVisibleHint ?: false)

    override fun getRegisterFlowFragment(): RegisterFlowFragment? = parentFlow?.getRegisterFlowFragment()

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Register Progress Step 1 - Email")
    }

    // Both fields are trimmed before checking, so leading or trailing spaces never cause a
    // mismatch or an invalid result.
    private fun validateInputs() {
        val email = emailEditText.text.toString().trim()
        val emailValid = EmailValidator.isValid(email)
        // The pop-in runs only on the GONE-to-valid transition, so typing more into an already
        // valid address does not restart it. Scale is reset to 0 first so the icon grows from
        // nothing.
        validImageView.visibility.let { visibility ->
            if (visibility == View.GONE && emailValid) {
                validImageView.scaleX = 0f
                validImageView.scaleY = 0f
                validImageView.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
            }
        }

        validImageView.visibility = if (emailValid) View.VISIBLE else View.GONE

        val confirmEmail = confirmEditText.text.toString().trim()
        val emailsMatch = confirmEmail == email
        // The confirm icon needs a valid email as well as a match. Two empty fields match, but
        // they show no icon unless the email itself passes.
        confirmValidImageView.visibility.let { visibility ->
            if (visibility == View.GONE && emailValid && emailsMatch) {
                confirmValidImageView.scaleX = 0f
                confirmValidImageView.scaleY = 0f
                confirmValidImageView.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
            }
        }

        confirmValidImageView.visibility = if (emailValid && emailsMatch) View.VISIBLE else View.GONE

        // Tab readiness and button dimming use the same condition as the confirm icon.
        parentFlow?.isTabsReady = emailValid && emailsMatch
        ViewUtils.setTextDimmed(okButton, !emailValid || !emailsMatch)

        this.email = email
        this.emailValid = emailValid
        this.emailsMatch = emailsMatch
    }

    // Undoes the disabling done by the OK and cancel handlers.
    override fun onResult(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_register_enter_email_tab_page, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the addListener call in onViewCreated, so the activity drops this fragment
        // once its view is gone.
        mainActivity()?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivity()?.addListener(this)

        // Validation runs right after prefilling, so the icons, readiness and cached fields
        // reflect getEmail() before any typing.
        emailEditText.setText(getEmail())
        validateInputs()

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                validateInputs()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // On losing focus, the check is posted so it runs after focus has settled. Only then does
        // currentFocus show which view took it.
        emailEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus: Boolean ->
            if (hasFocus) {
                parentFlow?.scrollView?.let {
                    ViewUtils.scrollNestedViewToShow(it, v)
                }
            } else {
                // Keep the keyboard open only if focus moved to another text field
                emailEditText.post {
                    // The check is skipped if the register flow fragment is gone by the time the
                    // posted block runs.
                    val context = getRegisterFlowFragment() ?: return@post
                    val focusedView = context.activity?.currentFocus
                    if (focusedView == null || focusedView !is EditText) {
                        context.activity?.hideKeyboard()
                    }
                }
            }
        }

        // Same focus handling as the email field.
        confirmEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus: Boolean ->
            if (hasFocus) {
                parentFlow?.scrollView?.let {
                    ViewUtils.scrollNestedViewToShow(it, v)
                }
            } else {
                confirmEditText.post {
                    val context = getRegisterFlowFragment() ?: return@post
                    val focusedView = context.activity?.currentFocus
                    if (focusedView == null || focusedView !is EditText) {
                        context.activity?.hideKeyboard()
                    }
                }
            }
        }

        confirmEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                validateInputs()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Restores the flow's stored marketing choice, or false when there is no flow fragment.
        acceptMarketingCheckBox.isChecked = getRegisterFlowFragment()?.acceptMarketing ?: false
        acceptMarketingCheckBoxRow.setOnClickListener {
            acceptMarketingCheckBox.toggle()
        }

        // Both buttons are disabled before the pending registration is cleared and back navigation
        // runs.
        cancelButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false

            SupercellId.clearPendingRegistration()

            mainActivity()?.handleBack()
        }

        okButton.setOnClickListener {
            parentFlow?.let {
                if (it.isContactFlowShown) {
                    SupercellId.sharedServices.analytics.trackEvent("Register Progress Step 1 - Email", "click", "Register with both tabs filled")
                }
            }

            okButton.isEnabled = false
            cancelButton.isEnabled = false

            // The order matters. With both fields empty the fields match and the email is not
            // valid, so testing emptiness first reports missing data instead of an invalid
            // address.
            if (email.isEmpty()) {
                val activity = mainActivity() ?: return@setOnClickListener
                activity.showErrorMessage("missing_required_data", null)
            } else if (!emailsMatch) {
                val activity = mainActivity() ?: return@setOnClickListener
                activity.showErrorMessage("email_addresses_do_not_match", null)
            } else if (!emailValid) {
                val activity = mainActivity() ?: return@setOnClickListener
                activity.showErrorMessage("invalid_email_address", null)
            } else {
                // Local copies fix the values sent to createAccount and SubmitRegistrationAction
                // at the moment of the tap.
                val email = email
                val acceptMarketing = acceptMarketingCheckBox.isChecked

                // createAccount gets the email, null and the marketing flag. The subscription is
                // tied to this fragment's lifecycle, with SubmitRegistrationAction and
                // RegistrationErrorHandler.instance handling the outcome.
                subscribeWithLifecycle(SupercellId.sharedServices.gameAccountApi.createAccount(email, null, acceptMarketing), this@EnterEmailFragment, SubmitRegistrationAction(email, acceptMarketing), RegistrationErrorHandler.instance)
            }
        }

        // LinkMovementMethod makes the URLSpans attached below respond to taps.
        termsTextView.movementMethod = LinkMovementMethod.getInstance()
        termsTextView.linksClickable = true

        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyTextView.linksClickable = true

        // The remote-config callbacks hold only a weak reference. They look the TextView up
        // through the current view, so a destroyed fragment or view is skipped.
        val fragment = WeakReference<EnterEmailFragment>(this)
        SupercellId.sharedServices.remoteConfig.fetchString("register_terms_url") { url: String ->
            fragment.get()?.view?.findViewById<TextView>(R.id.termsTextView)?.setTextKeyWithArgs("register_terms_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        SupercellId.sharedServices.remoteConfig.fetchString("register_privacy_url") { url: String ->
            fragment.get()?.view?.findViewById<TextView>(R.id.privacyTextView)?.setTextKeyWithArgs("register_privacy_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
