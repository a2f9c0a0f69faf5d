/*
 * Login page where the user types an email address and picks remember-me. Each edit re-runs
 * validateEmail, which caches the trimmed text and its validity in two fields and updates the
 * check icon and OK button. The OK handler reads those cached fields: it either shows an error or
 * starts a login whose success handler moves the flow to the next page. OK and Cancel disable both
 * buttons, and only onResult re-enables them. onResult is reached through the main-activity
 * listener added in onViewCreated and removed in onDestroyView.
 */
package app.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import animation.Easing
import app.account.ui.EmailValidator
import app.account.ui.scrollViewToShow
import app.account.ui.setTextDimmed
import app.account.ui.subscribeUi
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.util.getMainActivity
import app.util.hideKeyboard
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton

class EnterEmailFragment : LoginFlowChildFragment(), ResultCallback {

    /**
     * Can run from the text watcher at any time, so it returns early when the view or field is
     * gone instead of letting requireView throw.
     */
    private fun validateEmail() {
        if (view?.findViewById<EditText>(R.id.emailEditText) == null) {
            return
        }

        enteredEmail = requireView().findViewById<EditText>(R.id.emailEditText).text.toString().trim()
        emailValid = EmailValidator.isValid(enteredEmail)

        // The pop-in animation plays only on the change from hidden to valid, so typing more
        // characters into an already valid address does not replay it. The visibility is read
        // here, before the assignment below changes it.
        if (requireView().findViewById<ImageView>(R.id.validImageView).visibility == View.GONE && emailValid) {
            // Scale starts at 0 so the 300 ms animation grows the icon from nothing to full size.
            requireView().findViewById<ImageView>(R.id.validImageView).scaleX = 0f
            requireView().findViewById<ImageView>(R.id.validImageView).scaleY = 0f
            requireView().findViewById<ImageView>(R.id.validImageView).animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
        }

        requireView().findViewById<ImageView>(R.id.validImageView).visibility = if (emailValid) View.VISIBLE else View.GONE

        // Invalid input only dims the button and leaves it clickable, so the OK handler can
        // explain the problem.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextDimmed(!emailValid)
    }

    /**
     * Both fields are written only by validateEmail and read by the OK handler.
     */
    private var emailValid: Boolean = false
    private var enteredEmail: String = ""

    /**
     * Undoes the button disabling done by the OK and Cancel handlers whenever a dialog reports a
     * result to this listener.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_enter_email_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with addListener in onViewCreated; without it, onResult could run after the view
        // is destroyed and requireView would throw.
        getMainActivity()?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMainActivity()?.addListener(this)

        // Prefills any email already held by the flow and validates it at once, so the icon and
        // button match the text before the first edit.
        requireView().findViewById<EditText>(R.id.emailEditText).setText(loginEmail)
        validateEmail()

        requireView().findViewById<EditText>(R.id.emailEditText).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }

        })

        requireView().findViewById<EditText>(R.id.emailEditText).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<ScrollView>(R.id.loginEnterEmailScrollView).scrollViewToShow(v)
            } else {
                // Posted so currentFocus has already moved to the new focus owner when it is
                // checked.
                v.post {
                    loginFlow?.let { flow ->
                        // Keep the keyboard open when focus moved on to another text field
                        val focus = flow.activity?.currentFocus
                        if (focus !is EditText) {
                            flow.activity?.hideKeyboard()
                        }
                    }
                }
            }
        }

        // The whole row acts as the checkbox's touch target.
        requireView().findViewById<LinearLayout>(R.id.rememberCheckBoxRow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                requireView().findViewById<Checkbox>(R.id.rememberCheckBox).toggle()
            }
        })

        requireView().findViewById<ImageButton>(R.id.rememberInfoButton).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                SupercellId.sharedServices.analytics.trackEvent("Log In Progress Step 1", "click", "Remember me info")
                this@EnterEmailFragment.getMainActivity()?.showTooltip(view)

            }

        })

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                // Both buttons are disabled at once so a second tap cannot start another action.
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

                SupercellId.clearPendingLogin()
                getMainActivity()?.handleBack()

            }

        })

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

                // Emptiness is checked before validity, so blank input such as "   " (trimmed to
                // "") reports missing data rather than an invalid address.
                if (enteredEmail.isEmpty()) {
                    getMainActivity()?.showErrorMessage("missing_required_data", null)
                } else if (!emailValid) {
                    getMainActivity()?.showErrorMessage("invalid_email_address", null)
                } else {
                    // Copied into a local so the success handler uses the submitted address even
                    // if the field changes during the request.
                    val email = enteredEmail
                    val remember = requireView().findViewById<Checkbox>(R.id.rememberCheckBox).isChecked
                    // subscribeUi gets this fragment as the receiver for both handlers. The
                    // success lambda repeats the steps of EmailLoginPendingAction for this
                    // fragment type, and failures go to ShowEmailLoginErrorAction.
                    SupercellId.sharedServices.loginService.login(email, null, remember, isLoadOnly).subscribeUi(this@EnterEmailFragment, { enterEmailFragment, result ->
                        SupercellId.setPendingLoginWithEmail(email, remember)

                        SupercellId.sharedServices.analytics.trackEvent("Remember me", "Selection", if (remember) "true" else "false")
                        enterEmailFragment.loginEmail = email
                        enterEmailFragment.remember = remember
                        enterEmailFragment.loginFlow?.showNextPage()
                    }, ShowEmailLoginErrorAction)
                }
            }

        })
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Log In Progress Step 1")

        // If the flow already holds remember = true but the box is unchecked, the box is checked
        // 500 ms after the tab is shown.
        if (remember) {
            if (!requireView().findViewById<Checkbox>(R.id.rememberCheckBox).isChecked) {
                requireView().findViewById<Checkbox>(R.id.rememberCheckBox).postDelayed({
                    // Looked up again through the nullable view because the view may be destroyed
                    // before the delay ends.
                    view?.findViewById<Checkbox>(R.id.rememberCheckBox)?.updateChecked(true, true, false)
                }, 500)
            }
        }
    }
}

/**
 * Failure handler for the login started by the OK button; nothing is shown when no main activity
 * is available.
 */
internal object ShowEmailLoginErrorAction : Function2<EnterEmailFragment, Exception, Unit> {
    override fun invoke(receiver: EnterEmailFragment, exception: Exception) {
        receiver.getMainActivity()?.showError(exception, null)
    }
}
