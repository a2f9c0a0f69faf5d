/*
 * Collects a phone number for login, validating and reformatting it as the user types, and sends
 * it to the game account API when OK is pressed. onViewCreated picks a starting region (the SIM
 * region, else the first SMS region, else "us") and wires up the region picker, text watcher,
 * focus handling, remember checkbox and buttons. Every text change runs updateValidation, which
 * stores parsedNumber, wasValid and isPossible; the OK handler reads those fields instead of
 * parsing again. regionCode is shared by the picker, the validator and loadRegionFlag, and the
 * validator changes it when a typed number belongs to another SMS-capable region. The fragment is
 * a main-activity listener while its view exists, so onResult can re-enable the buttons.
 */
package app.login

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
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import animation.Easing
import audio.SoundPlayer
import androidx.core.content.ContextCompat as ColorResolver
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.login.LoginFlowFragment
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton
import common.ActivityUtils
import app.dialog.BaseDialogFragment
import app.dialog.RegionListDialogFragment
import app.dialog.ResultCallback
import graphics.setRoundedBackground
import java.lang.ref.WeakReference
import app.account.ui.PhoneNumberUtils
import util.failUi
import util.getRegionDrawable
import util.scrollNestedViewToShow
import util.setTextDimmed
import util.successUi

class PhoneEntryFragment : LoginFlowChildFragment(),
        ResultCallback, RegionListDialogFragment.RegionSelectedListener {
    /**
     * Last parse of the field text made by updateValidation and read by the OK handler; null until
     * the first validation runs.
     */
    private var parsedNumber: PhoneNumber? = null
    /**
     * True when the last validated number was both supported and from an SMS-capable region.
     */
    private var wasValid: Boolean = false
    /**
     * This is only a placeholder. onViewCreated replaces it right away through
     * onRegionSelected.
     */
    private var regionCode: String = "us"
    /**
     * Whether the last parsed number's region is SMS-capable; starts true and is overwritten by
     * the first validation.
     */
    private var isPossible: Boolean = true

    /**
     * Null when this fragment is not hosted by a ContactDetailsFragment, which also makes
     * loginFlow null and skips every parent-dependent step.
     */
    val loginParent: ContactDetailsFragment?
        get() = parentFragment as? ContactDetailsFragment

    override val loginFlow: LoginFlowFragment?
        get() = loginParent?.loginFlow

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_enter_phone_tab_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with addListener in onViewCreated, so the activity stops calling onResult, which
        // uses requireView and would throw once the view is gone.
        ActivityUtils.findMainActivity(this)?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityUtils.findMainActivity(this)?.addListener(this)

        val simRegion = PhoneNumberUtils.getSimRegion(context)

        // Runs before the saved phoneNumber is put into the field and before the text watcher is
        // attached.
        onRegionSelected(simRegion ?: PhoneNumberUtils.getSmsRegions().firstOrNull() ?: "us")

        requireView().findViewById<Button>(R.id.phoneRegionButton).setOnClickListener {
            val activeContainer = loginParent

            // Both sizes fall back to 0 when the parent or its view is missing; they are passed to
            // the dialog.
            val parentWidth = activeContainer?.view?.width ?: 0
            val parentHeight = loginParent?.view?.height ?: 0

            val transaction = childFragmentManager.beginTransaction()

            // An earlier dialog with the same tag is removed in the same transaction that shows
            // the new one, so only one list is on screen.
            childFragmentManager.findFragmentByTag("regionListDialog")?.let {
                transaction.remove(it)
            }

            SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)

            RegionListDialogFragment.newInstance(
                simRegion,
                regionCode,
                parentWidth,
                parentHeight
            )
                .show(transaction, "regionListDialog")
        }

        // The click handler plays BUTTON_01 itself, so the default click sound is turned off to
        // avoid two sounds.
        requireView().findViewById<Button>(R.id.phoneRegionButton).isSoundEffectsEnabled = false
        requireView().findViewById<EditText>(R.id.phoneEditText).setText(phoneNumber)
        // The watcher is not attached yet, so the restored text has to be validated explicitly.
        updateValidation()
        requireView().findViewById<EditText>(R.id.phoneEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable) {
                // updateValidation may call setText with the formatted number, which re-enters
                // here; that second pass stops once the text already equals its formatted form.
                updateValidation()
            }
        })
        requireView().findViewById<EditText>(R.id.phoneEditText).setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                loginParent?.view?.findViewById<NestedScrollView>(R.id.loginEnterContactDetailsScrollView)?.let {
                    it.scrollNestedViewToShow(view)
                }
            } else {
                // Posting defers the check until focus has moved, so currentFocus names the view
                // that gained focus rather than this one.
                view.post {
                    val focusedView = loginFlow?.activity?.currentFocus
                    if (focusedView is EditText) {
                        // Focused view is already another EditText, so soft keyboard should still
                        // be visible.
                        return@post
                    }

                    loginFlow?.activity?.let { ActivityUtils.hideKeyboard(it) }
                }
            }
        }
        requireView().findViewById<Checkbox>(R.id.rememberCheckBox).isChecked = shouldRemember
        // The whole row acts as the checkbox's touch target.
        requireView().findViewById<LinearLayout>(R.id.rememberCheckBoxRow).setOnClickListener {
            requireView().findViewById<Checkbox>(R.id.rememberCheckBox).toggle()
        }
        requireView().findViewById<ImageButton>(R.id.rememberInfoButton).setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent(
                    "Log In Progress Step 1 - Phone",
                    "click",
                    "Remember me info"
            )

            ActivityUtils.findMainActivity(this)?.let { mainActivity ->
                RememberMeInfoPopup.show(mainActivity, it)
            }
        }
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            // Both buttons stay disabled, and the pending login is cleared before navigating back.
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            SupercellId.clearPendingLogin()

            ActivityUtils.findMainActivity(this)?.handleBack()
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            // The event is tracked only when the parent reports isInitialized; the login goes
            // ahead either way.
            loginParent?.takeIf { it.isInitialized }?.let {
                SupercellId.sharedServices.analytics.trackEvent(
                        "Log In Progress Step 1 - Phone",
                        "click",
                        "Log In with both tabs filled"
                )
            }

            // Disabled before the checks, so an early return with an error leaves both buttons
            // disabled until onResult re-enables them.
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            // Local copy so that the smart cast holds for the mutable field.
            val parsedNumber = parsedNumber

            // Fails when there is no parse, no raw input, or raw input made only of whitespace,
            // such as three spaces.
            if (parsedNumber?.rawInput?.let { it.isBlank() } != false) {
                ActivityUtils.findMainActivity(this)?.showErrorMessage("missing_required_data", null)

                return@setOnClickListener
            }

            // isPossible is false when the number's region is not an SMS region.
            if (!isPossible) {
                ActivityUtils.findMainActivity(this)?.showErrorMessage("region_not_supported", null)

                return@setOnClickListener
            }

            // A number that failed validation still goes through if its national significant
            // number has four or more digits: "12" (two digits) is rejected, "12345" is sent.
            if (!wasValid && PhoneNumberUtil.getInstance().getNationalSignificantNumber(parsedNumber).length <= 3) {
                ActivityUtils.findMainActivity(this)?.showErrorMessage("invalid_phone_number", null)

                return@setOnClickListener
            }

            // The number in international format is what login and RememberMeSelectionHandler
            // receive.
            val pin = PhoneNumberUtil.getInstance().format(parsedNumber, PhoneNumberFormat.INTERNATIONAL)
            val shouldRemember = requireView().findViewById<Checkbox>(R.id.rememberCheckBox).isChecked

            // The handlers hold the fragment weakly, so a pending request does not keep a
            // destroyed fragment alive.
            val psWeakRef = WeakReference(this)
            val requestValidate = SupercellId.sharedServices.gameAccountApi.login(null, pin, shouldRemember, isLoadOnly)

            requestValidate.successUi(RememberMeSelectionHandler(psWeakRef, pin, shouldRemember))
            requestValidate.failUi(LoginErrorHandler(psWeakRef))
        }
    }

    /**
     * False whenever the parent is missing or its userVisibleHint is not set.
     */
    override val isTabActive get() = super.isTabActive && loginParent?.userVisibleHint == true
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Log In Progress Step 1 - Phone")
    }

    /**
     * Parses the field with the current region and updates the icon, region, formatting, the
     * parent's tab flag and the OK dimming, then saves the results for the OK handler.
     */
    private fun updateValidation() {
        val s = requireView().findViewById<EditText>(R.id.phoneEditText).text.toString()
        val h = PhoneNumberUtils.parseNumber(s, regionCode)
        val isNumberSmsCapable = PhoneNumberUtils.isSmsRegion(h)
        val isNumberPossible = PhoneNumberUtils.isSupportedNumber(h)
        val valid = isNumberPossible && isNumberSmsCapable

        // The icon, hidden while the number was invalid, grows from scale 0 to 1 over 300 ms.
        if (requireView().findViewById<ImageView>(R.id.validImageView).visibility == View.GONE && valid) {
            requireView().findViewById<ImageView>(R.id.validImageView).scaleX = 0f
            requireView().findViewById<ImageView>(R.id.validImageView).scaleY = 0f

            requireView().findViewById<ImageView>(R.id.validImageView).animate().scaleX(1f).scaleY(1f).setDuration(300L).setInterpolator(Easing.ANTICIPATE_OVERSHOOT).start()
        }

        // A typed number with another country calling code switches regionCode and the flag to
        // that number's region, but only when the number is SMS-capable.
        if (isNumberSmsCapable) {
            val region = PhoneNumberUtils.regionCodeOf(h)

            if (region != null && region != regionCode) {
                regionCode = region

                loadRegionFlag()
            }
        }

        if (valid) {
            val fi = PhoneNumberUtils.formatInternational(h)

            // Without this comparison the watcher would call back endlessly after each setText;
            // after rewriting, the cursor is moved to the end of the text.
            if (fi != s) {
                requireView().findViewById<EditText>(R.id.phoneEditText).setText(fi)
                requireView().findViewById<EditText>(R.id.phoneEditText).setSelection(fi.length)
            }
        }

        requireView().findViewById<ImageView>(R.id.validImageView).visibility = if (!valid) View.GONE else View.VISIBLE

        // The parent's isTabSelected follows validity, not which tab is selected.
        loginParent?.isTabSelected = valid

        // Only dims the label; the button stays clickable, and the OK handler runs its own checks.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextDimmed(!valid)

        // Stored for the OK handler, which does not parse the text again.
        isPossible = isNumberSmsCapable
        wasValid = valid
        parsedNumber = h
    }

    /**
     * The calling-code label updates at once, while the flag waits for the sprite sheet and reads
     * regionCode when it arrives, so it shows the latest region; view and context are null-checked
     * because the load can finish after the view is gone.
     */
    private fun loadRegionFlag() {
        view?.findViewById<TextView>(R.id.region_code)?.text = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode)

        SupercellId.sharedServices.imageLoader.load("regionFlags.png") { regionFlags, _ ->
            view?.findViewById<ImageView>(R.id.region_flag)?.setImageDrawable(
                    getRegionDrawable(
                            regionCode,
                            regionFlags,
                            resources
                    )
            )

            context?.let { ctx ->
                view?.findViewById<ImageView>(R.id.region_flag)?.setRoundedBackground(
                        ColorResolver.getColor(ctx, R.color.blackTranslucent11),
                        ActivityUtils.dp(3),
                        ActivityUtils.dp(2),
                        ActivityUtils.dp(3)
                )
            }
        }
    }

    /**
     * Called from onViewCreated and by the region list dialog; it needs a live view, because
     * requireView throws otherwise.
     */
    override fun onRegionSelected(regionCode: String) {
        this.regionCode = regionCode

        loadRegionFlag()

        val enteredPhone = requireView().findViewById<EditText>(R.id.phoneEditText).text.toString()

        // Unparseable input gives null, which leaves the text in place.
        val parsedEnteredPhone = try {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            PhoneNumber().also { phoneNumberUtil.parseAndKeepRawInput(enteredPhone, regionCode, it) }
        } catch (e: NumberParseException) {
            null
        }

        // A number that belongs to another region is cleared.
        parsedEnteredPhone?.takeIf { PhoneNumberUtil.getInstance().getRegionCodeForNumber(it) != regionCode }?.let { requireView().findViewById<EditText>(R.id.phoneEditText).setText("") }

        // Needed because the watcher fires only on text changes, and the text may be unchanged.
        updateValidation()
    }

    /**
     * Re-enables the buttons that the OK and Cancel handlers disabled.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        requireView().findViewById<Button>(R.id.okButton).isEnabled = true
        requireView().findViewById<Button>(R.id.cancelButton).isEnabled = true
    }
}
