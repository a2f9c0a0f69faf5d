/*
 * Drives the first registration step: the user types an email twice, each edit re-validates both
 * fields and updates their check icons and the OK button's dimming, and OK either shows an error
 * message or asks the account API to create an account. Listener registration with the main
 * activity is tied to the view's lifetime, and dialog results come back through onResult to
 * re-enable the buttons. The terms and privacy texts are filled in later with link spans, once
 * their URLs have been fetched.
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.account.ui.EmailValidator
import app.account.ui.ViewUtils
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import animation.Easing
import app.image2.setTextKeyWithArgs
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference

class RegisterEmailFragment : RegisterFlowPage(), ResultCallback {
    /**
     * Trimmed email text as of the last updateValidation run; the OK handler reads this cached
     * value rather than the field itself.
     */
    private var email: String = ""
    private var emailValid = false
    private var emailsMatch = false

    /**
     * Recomputes all three fields from the current text of both inputs, so it must run after any
     * change to either field; both text watchers and onViewCreated call it.
     */
    private fun updateValidation() {
        email = requireView().findViewById<EditText>(R.id.emailEditText).text.toString().trim()

        emailValid = EmailValidator.instance.isValid(email)
        // The pop-in animation runs only when the icon goes from hidden to valid: scale is reset
        // to zero and grown to full size over 300 ms, so typing more characters into an address
        // that is already valid does not replay it.
        if (requireView().findViewById<ImageView>(R.id.validImageView).visibility == View.GONE && emailValid) {
            requireView().findViewById<View>(R.id.validImageView).setScaleX(0f)
            requireView().findViewById<View>(R.id.validImageView).setScaleY(0f)
            requireView().findViewById<View>(R.id.validImageView).animate().scaleX(1f).scaleY(1f).setDuration(300)
                .setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
        }
        requireView().findViewById<ImageView>(R.id.validImageView).visibility =
            if (emailValid) View.VISIBLE else View.GONE

        emailsMatch = requireView().findViewById<EditText>(R.id.confirmEditText).text.toString().trim() == email

        // The confirm icon needs a valid address as well as a match, so matching invalid text such
        // as "abc" and "abc" leaves it hidden.
        if (requireView().findViewById<ImageView>(R.id.confirmValidImageView).visibility == View.GONE &&
            emailValid && emailsMatch
        ) {
            requireView().findViewById<View>(R.id.confirmValidImageView).setScaleX(0f)
            requireView().findViewById<View>(R.id.confirmValidImageView).setScaleY(0f)
            requireView().findViewById<View>(R.id.confirmValidImageView).animate().scaleX(1f).scaleY(1f).setDuration(300)
                .setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
        }
        requireView().findViewById<ImageView>(R.id.confirmValidImageView).visibility =
            if (emailValid && emailsMatch) View.VISIBLE else View.GONE

        // Dims the OK label whenever either check fails, which are the same conditions the OK
        // handler tests before creating an account.
        ViewUtils.setTextDimmed(requireView().findViewById(R.id.okButton), emailValid == false || emailsMatch == false)
    }

    /**
     * Re-enables the two buttons that the OK and cancel handlers disable on tap, once a dialog
     * reports its result.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        requireView().findViewById<Button>(R.id.okButton).isEnabled = true
        requireView().findViewById<Button>(R.id.cancelButton).isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_enter_email_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in onViewCreated, so the activity stops calling back into a
        // fragment whose view is gone.
        ActivityUtils.getMainActivity(this)?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityUtils.getMainActivity(this)?.addListener(this)

        // The stored email is set before the watcher is attached, so this setText does not trigger
        // it; the explicit updateValidation call below syncs the icons and button instead.
        requireView().findViewById<EditText>(R.id.emailEditText).setText(getEmail())

        updateValidation()

        requireView().findViewById<EditText>(R.id.emailEditText).addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    updateValidation()
                }
            }
        )
        requireView().findViewById<EditText>(R.id.emailEditText).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val scrollView = requireView().findViewById<ScrollView>(R.id.registerEnterEmailScrollView)
                    ViewUtils.scrollViewToShow(scrollView, v)
                } else {
                    // Hide the keyboard unless the focus moved to another text field
                    v.post {
                        getRegisterFlowFragment()?.let {
                            val currentFocus = it.activity?.currentFocus
                            if (currentFocus !is EditText) {
                                it.activity?.let { activity -> ActivityUtils.hideKeyboard(activity) }
                            }
                        }
                    }
                }
            }

        requireView().findViewById<EditText>(R.id.confirmEditText).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val scrollView = requireView().findViewById<ScrollView>(R.id.registerEnterEmailScrollView)
                    ViewUtils.scrollViewToShow(scrollView, v);
                } else {
                    // Hide the keyboard unless the focus moved to another text field
                    v.post {
                        getRegisterFlowFragment()?.let {
                            val currentFocus = it.activity?.currentFocus
                            if (currentFocus !is EditText) {
                                it.activity?.let { activity -> ActivityUtils.hideKeyboard(activity) }
                            }
                        }
                    }
                }
            }
        requireView().findViewById<EditText>(R.id.confirmEditText).addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(x: CharSequence?, y: Int, z: Int, w: Int) = Unit

                override fun beforeTextChanged(x: CharSequence?, y: Int, z: Int, w: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    updateValidation()
                }
            }
        )

        // Restores the marketing choice from the parent flow and falls back to unchecked when
        // there is no parent.
        requireView().findViewById<Checkbox>(R.id.acceptMarketingCheckBox).isChecked =
            (getRegisterFlowFragment()?.acceptMarketing ?: false)

        // Makes the whole row a tap target for the checkbox.
        requireView().findViewById<LinearLayout>(R.id.acceptMarketingCheckBoxRow).setOnClickListener {
            requireView().findViewById<Checkbox>(R.id.acceptMarketingCheckBox).toggle()
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false
            SupercellId.clearPendingRegistration()
            ActivityUtils.getMainActivity(this)?.handleBack()
        }
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            when {
                email.isEmpty() -> {
                    ActivityUtils.getMainActivity(this)
                        ?.showErrorMessage("missing_required_data", null)
                }

                !emailsMatch -> {
                    ActivityUtils.getMainActivity(this)
                        ?.showErrorMessage("email_addresses_do_not_match", null)
                }

                !emailValid -> {
                    ActivityUtils.getMainActivity(this)
                        ?.showErrorMessage("invalid_email_address", null)
                }

                else -> {
                    // The checkbox state is read at tap time and passed to both the API call and
                    // the success action, so both see the same choice.
                    val acceptMarketing = requireView().findViewById<Checkbox>(R.id.acceptMarketingCheckBox).isChecked
                    SupercellId.sharedServices.gameAccountApi.createAccount(
                        email,
                        null,
                        acceptMarketing
                    ).subscribeUiWith(
                        this,
                        MarketingConsentAction(
                            email,
                            acceptMarketing
                        ),
                        ShowErrorAction.instance
                    )
                }
            }
        }

        // LinkMovementMethod is what makes the URLSpans added below respond to taps.
        requireView().findViewById<TextView>(R.id.termsTextView).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.termsTextView).linksClickable = true

        requireView().findViewById<TextView>(R.id.privacyTextView).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.privacyTextView).linksClickable = true

        // Weak reference so the pending lookups do not keep the fragment alive
        val selfRef = WeakReference(this)
        // Each callback goes through the weak reference and the current view, so a URL that
        // arrives after the fragment or its view is gone is dropped.
        SupercellId.sharedServices.assets.fetchString("register_terms_url") { url ->
            selfRef.get()?.view?.findViewById<TextView>(R.id.termsTextView)?.setTextKeyWithArgs(
                "register_terms_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        SupercellId.sharedServices.assets.fetchString("register_privacy_url") { url ->
            selfRef.get()?.view?.findViewById<TextView>(R.id.privacyTextView)?.setTextKeyWithArgs(
                "register_privacy_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Logs the screen view each time this page's tab is selected.
     */
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreen("Register Progress Step 1")
    }
}
