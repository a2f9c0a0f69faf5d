/*
 * A registration page where the user picks a region and types a phone number. Each edit re-parses
 * the text against the current region, then updates the tick, flag, formatting and OK dimming, and
 * stores the result in fields. The OK handler reads only those fields, checks them in order,
 * formats the number as E.164 and asks the game account API to create an account. Region picks
 * arrive from the region list dialog through onRegionSelected. Every view lookup goes through
 * findChildView, whose cache is cleared when the view is destroyed.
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
import android.widget.TextView
import app.account.ui.PhoneNumberUtils
import app.account.ui.failUi
import app.account.ui.getRegionDrawable
import app.account.ui.scrollNestedViewToShow
import app.account.ui.setTextDimmed
import app.account.ui.successUi
import app.dialog.BaseDialogFragment
import app.dialog.RegionListDialogFragment
import app.dialog.ResultCallback
import androidx.core.content.ContextCompat as ColorResolver
import app.image2.setTextKeyWithArgs
import app.util.ActivityUtils
import app.view.setImageBackground
import animation.Easing
import audio.SoundPlayer
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.register.RegisterFlowFragment
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference

class EnterPhoneTabFragment : RegisterFlowPage(), ResultCallback, RegionListDialogFragment.RegionSelectedListener {

    /**
     * Filled by findChildView and cleared by resetState, because cached views belong to one view
     * hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Last parse from validatePhoneInput, read by the OK handler; null there is reported as
     * missing data.
     */
    private var parsedNumber: PhoneNumber? = null
    /**
     * Region used to parse the typed text; changed by region picks and by the region found in the
     * number itself.
     */
    private var regionCode = "us"

    /**
     * Both flags are written together at the end of validatePhoneInput; phoneNumberValid is never
     * true unless regionSupported is.
     */
    private var regionSupported = true
    private var phoneNumberValid = false

    private val parentTabFragment: RegisterContactDetailsFragment?
        get() = parentFragment as? RegisterContactDetailsFragment

    /**
     * Both click handlers disable OK and Cancel before acting, and this is the method here that
     * enables them again.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        findChildView<WidthAdjustingMultilineButton>(R.id.okButton)!!.isEnabled = true
        findChildView<WidthAdjustingMultilineButton>(R.id.cancelButton)!!.isEnabled = true
    }

    /**
     * Re-parses the current text under the new region; if it parses to a number whose region
     * differs from the chosen one, the field is cleared, and unparseable text is kept.
     */
    override fun onRegionSelected(regionCode: String) {
        this.regionCode = regionCode
        updateRegionFlag()

        val numberText = findChildView<EditText>(R.id.phoneEditText)!!.text.toString()
        var phoneNumber: PhoneNumber? = null
        try {
            // Throws NumberParseException for text that cannot be parsed, leaving phoneNumber
            // null.
            phoneNumber = PhoneNumberUtil.getInstance().parseAndKeepRawInput(numberText, regionCode)
        } catch (e: NumberParseException) {
            // Ignore
        }

        if (phoneNumber != null &&
                PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber) != regionCode) {
            // Clear number if changing region to a different region code
            findChildView<EditText>(R.id.phoneEditText)!!.setText("")
        }

        // May set regionCode again if the remaining text reveals its own region.
        validatePhoneInput()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_enter_phone_tab_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the addListener from onViewCreated and drops cached views of the destroyed
        // hierarchy.
        ActivityUtils.getMainActivity(this)?.removeListener(this)
        resetState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityUtils.getMainActivity(this)?.addListener(this)

        // Starting region: the SIM region, else the first SMS region, else "us"; this runs before
        // the text watcher is attached.
        val simRegion = PhoneNumberUtils.getSimRegion(context)
        onRegionSelected(
                simRegion ?: PhoneNumberUtils.getSmsRegions().firstOrNull() ?: "us")

        val phoneRegionButton = findChildView<Button>(R.id.phoneRegionButton)!!
        phoneRegionButton.setOnClickListener {
            // The dialog is sized from the parent tab's view, or 0 when that view is absent.
            val parentWidth = parentTabFragment?.view?.width ?: 0
            val parentHeight = parentTabFragment?.view?.height ?: 0

            val fragmentManager = childFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Any dialog already shown under the same tag is removed in the same transaction, so
            // only one is open.
            val prev = fragmentManager.findFragmentByTag("regionListDialog")
            if (prev != null) {
                fragmentTransaction.remove(prev)
            }

            SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.BUTTON_01)
            RegionListDialogFragment.newInstance(simRegion, regionCode, parentWidth, parentHeight).show(fragmentTransaction, "regionListDialog")
        }
        // The click handler plays its own sound, so the system click sound is turned off.
        phoneRegionButton.isSoundEffectsEnabled = false

        val phoneEditText = findChildView<EditText>(R.id.phoneEditText)!!
        // The saved number is restored and validated directly, since the watcher below is not yet
        // attached.
        phoneEditText.setText(getPhoneNumber())
        validatePhoneInput()
        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // When validation rewrites the text with its formatted form this fires again, but then
            // the text already matches the format, so no further rewrite happens.
            override fun afterTextChanged(s: Editable) { validatePhoneInput() }
        })
        phoneEditText.setOnFocusChangeListener { view1, focus ->
            if (focus) {
                parentTabFragment?.scrollView?.scrollNestedViewToShow(view1)
            } else {
                // Posted so the focus move has finished before currentFocus is checked.
                view1.post {
                    // Hide keyboard unless another text field has taken focus.
                    val flowFragment = getRegisterFlowFragment() ?: return@post
                    val focusedView = flowFragment.activity?.currentFocus
                    if (focusedView is EditText) {
                        return@post
                    }
                    flowFragment.activity?.let { ActivityUtils.hideKeyboard(it) }
                }
            }
        }

        val cancelButton = findChildView<WidthAdjustingMultilineButton>(R.id.cancelButton)
        // Buttons are disabled first so repeated taps do nothing while the pending registration is
        // cleared and the page goes back.
        cancelButton!!.setOnClickListener {
            findChildView<WidthAdjustingMultilineButton>(R.id.okButton)!!.isEnabled = false
            findChildView<WidthAdjustingMultilineButton>(R.id.cancelButton)!!.isEnabled = false

            SupercellId.clearPendingRegistration()
            ActivityUtils.getMainActivity(this)?.handleBack()
        }

        val okButton = findChildView<WidthAdjustingMultilineButton>(R.id.okButton)
        okButton!!.setOnClickListener {
            // This event is only tracked when the parent reports both tabs ready.
            if (parentTabFragment?.isTabsReady == true) {
                SupercellId.sharedServices.analytics.trackEvent("Register Progress Step 1 - Phone", "click", "Register with both tabs filled")
            }

            // The early returns below leave both buttons disabled.
            findChildView<WidthAdjustingMultilineButton>(R.id.okButton)!!.isEnabled = false
            findChildView<WidthAdjustingMultilineButton>(R.id.cancelButton)!!.isEnabled = false

            val phoneNumberLocal = parsedNumber

            // Checks run in order: missing input, unsupported region, invalid number.
            if (phoneNumberLocal?.rawInput == null ||
                    phoneNumberLocal.rawInput.isBlank()) {
                ActivityUtils.getMainActivity(this)?.showErrorMessage("missing_required_data", null)
                return@setOnClickListener
            }

            if (!regionSupported) {
                ActivityUtils.getMainActivity(this)?.showErrorMessage("region_not_supported", null)
                return@setOnClickListener
            }

            // The invalid-number error only fires for a national significant number of three
            // digits or fewer; for example two digits stop here, while five invalid digits
            // continue to the request.
            if (!phoneNumberValid &&
                    PhoneNumberUtil.getInstance().getNationalSignificantNumber(phoneNumberLocal).length <= 3) {
                ActivityUtils.getMainActivity(this)?.showErrorMessage("invalid_phone_number", null)
                return@setOnClickListener
            }

            // E.164 is a plus sign, the country code and the national number with no spaces or
            // separators.
            val phoneNumberE164 = PhoneNumberUtil.getInstance().format(phoneNumberLocal, PhoneNumberUtil.PhoneNumberFormat.E164)

            // The handlers receive a weak reference, so a pending request does not hold the
            // fragment after it is gone.
            val weakThis = WeakReference(this)
            val phoneNumberTask = SupercellId.sharedServices.gameAccountApi.createAccount(null, phoneNumberE164, false)

            phoneNumberTask.successUi(PendingPhoneHandler(weakThis, phoneNumberE164))
            phoneNumberTask.failUi(ExceptionHandler(weakThis))
        }

        findChildView<TextView>(R.id.termsTextView)!!.movementMethod = LinkMovementMethod.getInstance()
        findChildView<TextView>(R.id.termsTextView)!!.linksClickable = true
        findChildView<TextView>(R.id.privacyTextView)!!.movementMethod = LinkMovementMethod.getInstance()
        findChildView<TextView>(R.id.privacyTextView)!!.linksClickable = true

        // Asset callbacks may arrive after the fragment is gone, so they reach it through a weak
        // reference and skip the update when it is cleared.
        val weakRegisterFragment = WeakReference(this)
        SupercellId.sharedServices.assetLoader.loadString("register_terms_url") { url ->
            weakRegisterFragment.get()?.findChildView<TextView>(R.id.termsTextView)?.setTextKeyWithArgs(
                    "register_terms_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        SupercellId.sharedServices.assetLoader.loadString("register_privacy_url") { url ->
            weakRegisterFragment.get()?.findChildView<TextView>(R.id.privacyTextView)?.setTextKeyWithArgs(
                    "register_privacy_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Resolved through the parent tab fragment, so null when this page is not inside one.
     */
    override fun getRegisterFlowFragment(): RegisterFlowFragment? = parentTabFragment?.getRegisterFlowFragment()

    /**
     * Active only when the base rule holds and the parent tab fragment is visible to the user.
     */
    override val isTabActive: Boolean get() = super.isTabActive && parentTabFragment?.userVisibleHint == true

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Register Progress Step 1 - Phone")
    }

    private fun updateRegionFlag() {
        // Shows "+" followed by the country calling code for regionCode.
        findChildView<TextView>(R.id.region_code)?.text = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode)
        // The flag is built from the loaded regionFlags.png drawable; the background step is
        // skipped if the fragment has no context when the callback runs.
        SupercellId.sharedServices.assetLoader.loadDrawable("regionFlags.png") { drawable, _ ->
            findChildView<ImageView>(R.id.region_flag)?.setImageDrawable(getRegionDrawable(regionCode, drawable, resources))

            val context = context ?: return@loadDrawable
            findChildView<ImageView>(R.id.region_flag)?.setImageBackground(ColorResolver.getColor(context, R.color.blackTranslucent11), ActivityUtils.dp(3), ActivityUtils.dp(2), ActivityUtils.dp(3))
        }
    }

    /**
     * Parses the text, computes both flags, animates the tick, adopts a detected region, reformats
     * valid numbers, then stores flags and parse for the OK handler.
     */
    private fun validatePhoneInput() {
        val numberText = findChildView<EditText>(R.id.phoneEditText)!!.text.toString()
        val phoneNumberLocal = PhoneNumberUtils.parseNumber(numberText, regionCode)

        val regionSupported = PhoneNumberUtils.isSmsRegion(phoneNumberLocal)
        val phoneNumberValid = PhoneNumberUtils.isSupportedNumber(phoneNumberLocal) && regionSupported

        val validImageView = findChildView<ImageView>(R.id.validImageView)
        // The pop-in only plays on a change from hidden to valid, because visibility is updated
        // later in this method.
        if (validImageView!!.visibility == View.GONE && phoneNumberValid) {
            findChildView<ImageView>(R.id.validImageView)!!.scaleX = 0f
            findChildView<ImageView>(R.id.validImageView)!!.scaleY = 0f
            findChildView<ImageView>(R.id.validImageView)!!.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(Easing.ANTICIPATE_OVERSHOOT)
                    .start()
        }

        // A number that carries its own region, such as one typed with a different country prefix,
        // switches regionCode and the flag.
        if (regionSupported) {
            val region = PhoneNumberUtils.regionCodeOf(phoneNumberLocal)
            if (region != null && region != regionCode) {
                regionCode = region
                updateRegionFlag()
            }
        }

        if (phoneNumberValid) {
            val formattedNumber = PhoneNumberUtils.formatInternational(phoneNumberLocal)
            // Rewrites only when the text differs, which stops the watcher from looping; the
            // cursor is moved to the end.
            if (formattedNumber != numberText) {
                findChildView<EditText>(R.id.phoneEditText)!!.setText(formattedNumber)
                findChildView<EditText>(R.id.phoneEditText)!!.setSelection(formattedNumber.length)
            }
        }

        findChildView<ImageView>(R.id.validImageView)!!.visibility = if (phoneNumberValid) View.VISIBLE else View.GONE

        // The parent is told whether the contact flow should be shown.
        parentTabFragment?.isContactFlowShown = phoneNumberValid

        val okButton = findChildView<WidthAdjustingMultilineButton>(R.id.okButton)
        okButton!!.setTextDimmed(!phoneNumberValid)

        // Stored last, after the UI is updated; the OK handler reads these values.
        this.regionSupported = regionSupported
        this.phoneNumberValid = phoneNumberValid

        parsedNumber = phoneNumberLocal
    }

    override fun resetState() {
        viewCache?.clear()
    }

    /**
     * Returns a cached view or looks it up in the current root; returns null when there is no view
     * yet, and a cached null counts as a miss and is looked up again.
     */
    fun <T : View> findChildView(id: Int): T? {
        if (viewCache == null) viewCache = HashMap()

        val cachedView = viewCache!![id] as T?
        if (cachedView != null) {
            return cachedView
        }

        val rootView = view ?: return null
        val foundView = rootView.findViewById<T>(id)
        viewCache!![id] = foundView
        return foundView
    }
}
