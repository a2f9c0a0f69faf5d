/*
 * Runs the email step of the login flow as a tab inside a ContactDetailsFragment parent. Each edit
 * of the email field is trimmed, then validated by updateValidation. Validation drives the check
 * icon, the OK button dimming, the parent's isInitialized flag and the stored email. OK either
 * shows an error or starts loginService.login, disabling both buttons until onResult re-enables
 * them. Views are read through a per-view cache that resetState clears in onDestroyView, and the
 * main-activity listener is added in onViewCreated and removed in onDestroyView.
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
import androidx.core.widget.NestedScrollView
import animation.Easing
import app.account.ui.EmailValidator
import app.account.ui.ViewUtils
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.login.LoginFlowFragment
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton
import util.ActivityUtils

class EnterEmailTabFragment : LoginFlowChildFragment(), ResultCallback {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Resolved through the parent tabs, so it is null whenever this fragment is not hosted by a
     * ContactDetailsFragment.
     */
    override val loginFlow: LoginFlowFragment?
        get() = parentTabs?.loginFlow

    val parentTabs: ContactDetailsFragment?
        get() = getParentFragment() as? ContactDetailsFragment

    /**
     * A missing parent counts as inactive, so the tab is active only when the base check passes
     * and the parent's user-visible hint is true.
     */
    override val isTabActive: Boolean get() = super.isTabActive && parentTabs?.getUserVisibleHint() ?: false

    /**
     * OK and Cancel disable both buttons on click; this is the only place in this class that turns
     * them back on.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        (findCachedView(R.id.okButton) as WidthAdjustingMultilineButton).isEnabled = true

        (findCachedView(R.id.cancelButton) as WidthAdjustingMultilineButton).isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_login_enter_email_tab_page, container, false)

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with addListener in onViewCreated so the activity stops calling back into a
        // fragment whose views are gone.
        ActivityUtils.findMainActivity(this)?.removeListener(this)

        // Clearing the cache here means a later onCreateView looks views up again instead of
        // returning views from the destroyed hierarchy.
        resetState()
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Log In Progress Step 1 - Email")
        val shouldRemember = shouldRemember
        if (shouldRemember) {
            // The box is checked only when shouldRemember is set and the box is not already
            // checked, and the check is delayed by 500 ms.
            if (!(findCachedView(R.id.rememberCheckBox) as Checkbox).isChecked) {
                (findCachedView(R.id.rememberCheckBox) as Checkbox).postDelayed({
                    // The checkbox is looked up again when the delayed action runs. If the view
                    // was destroyed in the meantime the lookup yields null and the update is
                    // skipped.
                    val local = this@EnterEmailTabFragment.findCachedView(R.id.rememberCheckBox) as Checkbox?
                    local?.updateChecked(true, true, false)
                }, 500L)
            }
        }
    }

    // Looks up views of this fragment by id, caching them until resetState()
    fun findCachedView(id: Int): View? {
        // Created lazily on first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A stored null counts as a miss, so an id absent from the layout is searched for again on
        // every call.
        if (view == null) {
            // Before the view exists or after it is destroyed, nothing is cached and callers get
            // null.
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun resetState() {
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityUtils.findMainActivity(this)?.addListener(this)

        (findCachedView(R.id.emailEditText) as EditText).setText(email)
        // Run once after setText, which happens before the watcher is attached, so a prefilled
        // email sets the icon, button dimming and stored fields without any typing.
        updateValidation()
        (findCachedView(R.id.emailEditText) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateValidation()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        (findCachedView(R.id.emailEditText) as EditText).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // On focus, the parent's scroll view is scrolled so the field is visible.
                    val local = this@EnterEmailTabFragment.parentTabs?.view?.findViewById<NestedScrollView>(R.id.loginEnterContactDetailsScrollView)
                    if (local != null) {
                        ViewUtils.scrollNestedViewToShow(local, view)
                    }
                } else {
                    // Posted so the focus change has settled first. The keyboard stays up if focus
                    // moved to another EditText; otherwise it is hidden.
                    view.post(object : Runnable {
                        override fun run() {
                            val local = this@EnterEmailTabFragment.loginFlow
                            if (local != null) {
                                val currentFocus = local.activity?.currentFocus
                                if (currentFocus != null && currentFocus is EditText) {
                                    return
                                }

                                val local2 = local.activity
                                if (local2 != null) {
                                    ActivityUtils.hideKeyboard(local2)
                                }
                            }
                        }
                    })
                }
            }
        })
        (findCachedView(R.id.rememberCheckBoxRow) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (findCachedView(R.id.rememberCheckBox) as Checkbox).toggle()
            }
        })
        (findCachedView(R.id.rememberInfoButton) as ImageButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SupercellId.sharedServices.analytics.trackEvent("Log In Progress Step 1 - Email", "click", "Remember me info")
                val activity = ActivityUtils.findMainActivity(this@EnterEmailTabFragment)
                if (activity != null) {
                    KeyboardUtils.showTooltip(activity, view)
                }
            }
        })
        (findCachedView(R.id.cancelButton) as WidthAdjustingMultilineButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (findCachedView(R.id.okButton) as WidthAdjustingMultilineButton).isEnabled = false
                (findCachedView(R.id.cancelButton) as WidthAdjustingMultilineButton).isEnabled = false

                // Any pending login is dropped before navigating back.
                SupercellId.clearPendingLogin()
                ActivityUtils.findMainActivity(this@EnterEmailTabFragment)?.handleBack()
            }
        })
        (findCachedView(R.id.okButton) as WidthAdjustingMultilineButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val local = parentTabs
                if (local != null) {
                    if (local.isTabSelected) {
                        SupercellId.sharedServices.analytics.trackEvent("Log In Progress Step 1 - Email", "click", "Log In with both tabs filled")
                    }
                }
                (findCachedView(R.id.okButton) as WidthAdjustingMultilineButton).isEnabled = false
                (findCachedView(R.id.cancelButton) as WidthAdjustingMultilineButton).isEnabled = false
                // Empty input is checked before format. For example, "" gives
                // missing_required_data and "abc" gives invalid_email_address. In both error cases
                // the buttons stay disabled past this click.
                if (enteredEmail.isEmpty()) {
                    ActivityUtils.findMainActivity(this@EnterEmailTabFragment)?.showErrorMessage("missing_required_data", null)
                } else if (!isEmailValid) {
                    ActivityUtils.findMainActivity(this@EnterEmailTabFragment)?.showErrorMessage("invalid_email_address", null)
                } else {
                    // The remember flag is read at click time, so a toggle made just before OK is
                    // honoured.
                    val local2 = (findCachedView(R.id.rememberCheckBox) as Checkbox).isChecked

                    // The login call gets the trimmed email, a null second argument, the remember
                    // flag and isLoadOnly. The subscription is tied to this fragment, with
                    // EmailLoginPendingAction built from the same email and flag.
                    subscribeUiWith(SupercellId.sharedServices.loginService.login(enteredEmail, null, local2, isLoadOnly), this@EnterEmailTabFragment,
                            EmailLoginPendingAction(enteredEmail, local2), ReportLoginErrorAction)
                }
            }
        })
    }

    private fun updateValidation() {
        // Validation is skipped when there is no view, for example when called before the view is
        // created.
        if (findCachedView(R.id.emailEditText) as EditText? == null) {
            return
        }
        val email = (findCachedView(R.id.emailEditText) as EditText).text.toString().trim()
        val isEmailValid = EmailValidator.isValid(email)
        val validViewVisibility = (findCachedView(R.id.validImageView) as ImageView).visibility
        // The pop-in animation runs only on a change from hidden to valid: the scale is reset to 0
        // and grows to 1 over 300 ms. An icon that is already visible does not animate again.
        if (validViewVisibility == View.GONE && isEmailValid) {
            (findCachedView(R.id.validImageView) as ImageView).scaleX = 0f
            (findCachedView(R.id.validImageView) as ImageView).scaleY = 0f
            (findCachedView(R.id.validImageView) as ImageView).animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300L)
                    .setInterpolator(Easing.ANTICIPATE_OVERSHOOT)
                    .start()
        }
        (findCachedView(R.id.validImageView) as ImageView).visibility = if (isEmailValid) View.VISIBLE else View.GONE
        // The parent's isInitialized mirrors whether this tab holds a valid email.
        parentTabs?.isInitialized = isEmailValid
        // The OK button is only dimmed, not disabled, so tapping it with an invalid email still
        // reaches the error messages in its click handler.
        ViewUtils.setTextDimmed(findCachedView(R.id.okButton) as WidthAdjustingMultilineButton, !isEmailValid)
        this.isEmailValid = isEmailValid
        this.enteredEmail = email
    }

    /**
     * Keyed by view id. Values may be null for ids not found in the layout.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private var isEmailValid = false

    /**
     * Trimmed field text, written only by updateValidation and read by the OK handler.
     */
    private var enteredEmail: String = ""
}
