/*
 * Onboarding page where the user picks a nickname. Each edit is trimmed and validated into
 * nickname and nicknameError. updateContinueButton dims continue while the name is invalid and
 * disables it while submitting. Continue rejects an invalid name or one equal to the in-game
 * nickname; otherwise it sends a profile update and advances the flow on success. Selecting the
 * tab prefills the field from the flow's nickname, or on failure remembers the game account
 * nickname. The fragment is a main-activity listener only between onViewCreated and onDestroyView,
 * and onResult clears submitting.
 */
package app.onboarding.friends

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import app.account.ui.AvatarCatalog
import app.account.ui.scrollViewToShow
import app.account.ui.setTextDimmed
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.identity.IdSetProfileResponse
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import donation.ProfileRepository
import java.lang.ref.WeakReference
import ui.ActivityUtils

internal class NicknameFragment : BaseOnboardingFragment(), ResultCallback {

    /**
     * Holds the trimmed field text. It stays empty until the user types or a suggestion is filled
     * in, and onTabSelected only prefills while it is empty.
     */
    private var nickname: String = ""
    /**
     * Set only when loading the flow's nickname fails and the game account has a non-blank name.
     * Until then it is null and never equals nickname.
     */
    private var ingameNickname: String? = null
    private var nicknameError: ApiError? = null
    /**
     * True from a submit tap until onResult or a warning-free success clears it.
     */
    private var submitting = false

    /**
     * Runs on view creation, after each edit and after a prefill. It needs the view to exist,
     * because view!! throws otherwise.
     */
    private fun readNickname() {
        val nicknameEditText = view!!.findViewById<View>(R.id.nickname_edit_text) as EditText
        nickname = nicknameEditText.text.toString().trim()
        nicknameError = AvatarCatalog.validateNickname(nickname)
        updateContinueButton()
    }

    /**
     * Clears submitting when a dialog result arrives, so continue can be tapped again, for example
     * after a submit that showed a warning left submitting set.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        submitting = false
        updateContinueButton()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater
            .inflate(R.layout.fragment_onboarding_nickname_page, container, false)
    }

    override fun onDestroyView() {
        ActivityUtils.getMainActivity(this)?.removeListener(this)

        super.onDestroyView()
        resetState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ActivityUtils.getMainActivity(this)?.addListener(this)

        // A null maxLength adds no cap. The LengthFilter is appended, so existing filters stay;
        // for example, maxLength 12 stops input at 12 characters.
        AvatarCatalog.maxLength?.let {
            val nicknameEditText = view.findViewById<View>(R.id.nickname_edit_text) as EditText
            nicknameEditText.filters = nicknameEditText.filters +
                arrayOf(InputFilter.LengthFilter(it))
        }
        // Validates the starting text before any edit, so the button begins dimmed if that text is
        // invalid.
        readNickname()

        view.findViewById<WidthAdjustingMultilineButton>(R.id.nickname_continue_button)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Checks run in order: validation error, then a match with the in-game name,
                    // and only then a request. For example, a valid "Ann" equal to an
                    // ingameNickname of "Ann" shows invalid_ingame_profile_name.
                    val errorVal = nicknameError
                    if (errorVal != null) {
                        ActivityUtils.getMainActivity(this@NicknameFragment)?.showError(errorVal, null)
                    } else if (nickname == ingameNickname) {
                        ActivityUtils.getMainActivity(this@NicknameFragment)?.showErrorMessage("invalid_ingame_profile_name", null)
                    } else {
                        // Disabling continue before the request blocks a second update while the
                        // first is pending.
                        submitting = true
                        updateContinueButton()

                        val subscription = SupercellId.sharedServices.profile()
                            .updateProfile(name = nickname)
                        subscription.subscribeUiWith(
                            this@NicknameFragment,
                            { nicknameFragment: BaseOnboardingFragment?, resp: IdSetProfileResponse? ->
                                nicknameFragment!!.getOnboardingFlow()?.showNextPage()
                                // Both resp and its warnings must be non-null, and an empty list
                                // means no warning. The flow advances before a warning is shown,
                                // and with a warning submitting stays set until onResult.
                                val warning =
                                    resp!!.warnings!!
                                        .getOrNull(0)
                                if (warning != null) {
                                    ActivityUtils.getMainActivity(nicknameFragment)
                                        ?.showErrorMessage(warning, null)
                                } else {
                                    (nicknameFragment as? NicknameFragment)?.let {
                                        it.submitting = false
                                        it.updateContinueButton()
                                    }
                                }
                            }, { nicknameFragment: NicknameFragment?, e: Exception ->
                                ActivityUtils.getMainActivity(nicknameFragment!!)?.showError(e, null)
                            })
                    }
                }
            })

        (view.findViewById<View>(R.id.nickname_edit_text) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                readNickname()
            }
        })

        (view.findViewById<View>(R.id.nickname_edit_text) as EditText).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    this@NicknameFragment.view?.findViewById<ScrollView>(R.id.nickname_scrollview)?.let {
                        scrollViewToShow(it, view)
                    }
                } else {
                    view.post {
                        ActivityUtils.getMainActivity(this@NicknameFragment)?.let {
                            ActivityUtils.hideKeyboard(it)
                        }
                    }
                }
            }
        }

        // LinkMovementMethod makes the URLSpan set below respond to taps.
        view.findViewById<TextView>(R.id.fair_play_text_view)?.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.fair_play_text_view)?.setLinksClickable(true)

        // Load the guidelines link first, then show the guidelines text linked to it
        val fragmentReference = WeakReference(this)
        // The WeakReference lets both callbacks do nothing once the fragment or its view is gone.
        // The whole text becomes one link; for example, 20 characters are spanned from 0 to 20.
        SupercellId.sharedServices.localization.getString("onboarding_sfp_guidelines_link") { url: String ->
            SupercellId.sharedServices.localization.getString("onboarding_sfp_guidelines_text") { text: String ->
                fragmentReference.get()?.view?.findViewById<TextView>(R.id.fair_play_text_view)?.let { textView ->
                    val linkedText = SpannableString(text)
                    linkedText.setSpan(URLSpan(url), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView.text = linkedText
                }
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Onboarding Nickname")
        // Prefills only while nickname is empty. For example, after the user typed "Ann", a
        // suggested "Bob" is ignored.
        getOnboardingFlow()?.nickname?.subscribeUiWith(this,
            fun (nicknameFragment : NicknameFragment?, s: String) {
                if (nicknameFragment!!.nickname.isEmpty()) {
                    nicknameFragment.requireView().findViewById<EditText>(R.id.nickname_edit_text).setText(s)
                    nicknameFragment.readNickname()
                }
            },
            fun (nicknameFragment : NicknameFragment?, _: Exception?) {
                // On failure the trimmed game account name is remembered so continue rejects it,
                // and the message is shown at once. A blank name changes nothing.
                val ingameNickname = SupercellId.sharedServices.game.gameAccountNickname
                    .trim()
                if (ingameNickname.isNotEmpty()) {
                    nicknameFragment!!.ingameNickname = ingameNickname
                    ActivityUtils.getMainActivity(nicknameFragment)
                        ?.showErrorMessage("invalid_ingame_profile_name", null)
                }
            })
    }

    override fun resetState() {
    }

    /**
     * Dimming follows nicknameError and enabling follows submitting, so a dimmed button can still
     * be tapped to show the validation error.
     */
    private fun updateContinueButton() {
        view
            ?.findViewById<WidthAdjustingMultilineButton?>(R.id.nickname_continue_button)
            ?.let {
                setTextDimmed(it, nicknameError != null)
            }

        view?.findViewById<WidthAdjustingMultilineButton?>(R.id.nickname_continue_button)?.isEnabled = !submitting
    }

    companion object {
        const val DEFAULT_LENGTH: Int = 0
    }
}
