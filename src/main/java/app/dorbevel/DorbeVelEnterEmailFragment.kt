/*
 * Runs the email step of a login flow: it checks the typed email on every edit, then sends a login
 * request and passes the result to a remember-me action. updateValidation refreshes the shared
 * email and emailValid fields, and the OK handler reads them. OK and Cancel disable both buttons
 * when clicked. onResult turns them back on, and it only reaches this fragment while
 * onViewCreated's listener registration is in place. Cancel clears the pending login and goes
 * back.
 */
package app.dorbevel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import animation.Easing
import app.account.ui.EmailValidator
import app.account.ui.ViewUtils
import app.account.ui.subscribeUi
import app.analytics.Analytics
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.login.InfoPopup
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton

class DorbeVelEnterEmailFragment : DorbeVelLoginBaseFragment(), ResultCallback {
    /**
     * Trimmed text of the email field. updateValidation rewrites it, and the OK handler sends this
     * value rather than the raw field text.
     */
    private var email = ""

    /**
     * Result of EmailValidator for email. It stays false until the first updateValidation call.
     */
    private var emailValid = false

    /**
     * The OK button is only dimmed when the email is invalid and stays clickable, so the OK
     * handler has to report empty or invalid input itself.
     */
    private fun updateValidation() {
        val emailEditText = requireView().findViewById<EditText>(R.id.emailEditText)
        email = emailEditText.text.toString().trim()

        emailValid = EmailValidator.isValid(email)
        val validImageView = requireView().findViewById<ImageView>(R.id.validImageView)
        if (validImageView.visibility == View.GONE && emailValid) {
            validImageView.scaleX = 0f
            validImageView.scaleY = 0f
            validImageView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(Easing.ANTICIPATE_OVERSHOOT)
                    .start()
        }

        validImageView.visibility = if (emailValid) View.VISIBLE else View.GONE

        val okButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
        ViewUtils.setTextDimmed(okButton, !emailValid)
    }

    /**
     * Re-enables both buttons, which each click handler disables to block repeat taps.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        requireView().findViewById<Button>(R.id.okButton).isEnabled = true
        requireView().findViewById<Button>(R.id.cancelButton).isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_young_player_login_enter_email_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with addListener in onViewCreated, so results stop arriving once the view and its
        // requireView lookups are gone.
        ActivityUtils.mainActivity(this)?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityUtils.mainActivity(this)?.addListener(this)

        val emailEditText = requireView().findViewById<EditText>(R.id.emailEditText)
        // The field is prefilled before the watcher is attached, so the explicit updateValidation
        // call below sets the initial icon and button state.
        emailEditText.setText(getEmail())
        updateValidation()
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateValidation()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // On focus the field is scrolled into view. On focus loss the check is posted, so the
        // activity's current focus has already moved to the new view when it runs.
        emailEditText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                ViewUtils.scrollViewToShow(requireView().findViewById<ScrollView>(R.id.loginEnterEmailScrollView), view)
            } else {
                view.post {
                    getLoginFlowFragment()?.let { f ->
                        val hasEdit = (f.activity?.currentFocus?.let { it is EditText }) ?: false
                        if (!hasEdit) {
                            f.activity?.let { a -> ActivityUtils.hideKeyboard(a) }
                        }
                    }
                }
            }
        }

        // Tapping anywhere in the row toggles the checkbox, not just the box itself.
        requireView().findViewById<LinearLayout>(R.id.rememberCheckBoxRow).setOnClickListener {
            requireView().findViewById<Checkbox>(R.id.rememberCheckBox).toggle()
        }

        requireView().findViewById<ImageButton>(R.id.rememberInfoButton).setOnClickListener { v ->
            val ctx = SupercellId.sharedServices

            ctx.analytics.trackEvent("Young Player Log In Progress Step 1", "click", "Remember me info")

            ActivityUtils.mainActivity(this)?.let {
                InfoPopup.show(it, v)
            }
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            SupercellId.clearPendingLogin()
            ActivityUtils.mainActivity(this)?.handleBack()
        }

        // Both buttons are disabled before validation, so the error paths depend on onResult to
        // enable them again.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            // An empty email gets its own message. Only a non-empty email that fails validation is
            // reported as invalid.
            if (email.isEmpty()) {
                ActivityUtils.mainActivity(this)?.showErrorMessage("missing_required_data", null)
            } else if (!emailValid) {
                ActivityUtils.mainActivity(this)?.showErrorMessage("invalid_email_address", null)
            } else {
                // Captures the submitted email for RememberMeAction, because the email field keeps
                // changing with later edits.
                val tmpEmail = email
                val remember = requireView().findViewById<Checkbox>(R.id.rememberCheckBox).isChecked

                // remember is sent as the string "true" or "false". socialAuth follows the flow's
                // forced-login flag.
                subscribeUi(SupercellId.sharedServices.gameAccountApi.sendLogin(mapOf(
                        "lang" to SupercellId.sharedServices.localization.languageCode(),
                        "email" to email,
                        "remember" to remember.toString(),
                        "game" to SupercellId.sharedServices.gameSettings.game,
                        "env" to SupercellId.sharedServices.gameSettings.environment,
                        "young_player" to "true",
                ), socialAuth = isDorbeVel()), this, RememberMeAction(tmpEmail, remember), GenericErrorHandler)
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Young Player Log In Progress Step 1")

        // When the login details ask to be remembered and the box is still unchecked, it is
        // checked after 500 ms. The delayed lookup goes through view?, so nothing happens if the
        // view is gone by then.
        if (isRememberEnabled()) {
            requireView().findViewById<Checkbox>(R.id.rememberCheckBox).also { c ->
                // Pre-check the box when the login details ask to be remembered
                if (!c.isChecked) {
                    c.postDelayed({
                        view?.findViewById<Checkbox>(R.id.rememberCheckBox)?.updateChecked(true, false, true)
                    }, 500)
                }
            }
        }
    }
}
