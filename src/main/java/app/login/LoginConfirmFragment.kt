/*
 * Shows the final confirmation page of the login flow and submits the login when the user accepts.
 * The page has two modes chosen by isFragmentFlagSet: a load-game prompt, or a connect-game prompt
 * that shows the game account and the email or phone number being used. Both buttons are disabled
 * on a click to block repeat submissions and re-enabled through onResult, which arrives because
 * the fragment registers with the main activity between onViewCreated and onDestroyView. A
 * confirmed login goes to LoginResultHandler on success and ShowLoginErrorAction on failure.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import app.image2.textViewKeys
import app.util.mainActivity
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class LoginConfirmFragment : LoginFlowChildFragment(), ResultCallback {
    /**
     * Runs on view creation and again from onTouchOutside; each call re-derives the page from
     * isFragmentFlagSet, connectedSystem, email and phoneNumber.
     */
    private fun updateViews() {
        view?.findViewById<TextView>(R.id.subtitleTextView)?.visibility = if (isFragmentFlagSet) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout>(R.id.gameAccountContainer)?.visibility = if (isFragmentFlagSet) View.GONE else View.VISIBLE
        view?.findViewById<TextView>(R.id.infoTextView)?.visibility = if (isFragmentFlagSet) View.GONE else View.VISIBLE

        if(isFragmentFlagSet) {
            view?.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_load_game_illustration.png", true)
            view?.findViewById<TextView>(R.id.titleTextView)?.setTextKeyWithFormatter("log_in_load_game_heading", null)
            view?.findViewById<TextView>(R.id.subtitleTextView)?.setTextKeyWithFormatter("log_in_load_game_description", null)
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.setTextKeyWithFormatter("log_in_load_game_btn_cancel", null)
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.setTextKeyWithFormatter("log_in_load_game_btn_confirm", null)
        } else {
            // A connected system's own name wins, otherwise the current game's; it also forms the
            // icon and level text keys below, e.g. name X gives AppIcon_X.png.
            val connectedSystemName = connectedSystem?.systemName ?: SupercellId.sharedServices.gameInfo.game

            view?.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_connect_game_illustration.png", true)
            view?.findViewById<TextView>(R.id.titleTextView)?.setTextKeyWithFormatter("log_in_connect_game_heading", null)
            view?.findViewById<ImageView>(R.id.systemImageView)?.setSrcKey("AppIcon_"+connectedSystemName+".png", true)
            view?.findViewById<TextView>(R.id.systemNameLabel)?.setTextKeyWithFormatter(SupercellId.sharedServices.gameInfo.gameLocalizedNameKey, null)

            val systemNickname = connectedSystem?.username ?: SupercellId.sharedServices.gameInfo.gameAccountNickname
            view?.findViewById<TextView>(R.id.systemNicknameLabel)?.text = systemNickname
            view?.findViewById<TextView>(R.id.systemNicknameLabel)?.visibility = if (systemNickname.isBlank()) View.GONE else View.VISIBLE

            val progress = connectedSystem?.progress
            if(!systemNickname.isBlank() && progress != null) {
                // Turns the progress list into 1-based placeholder keys for the level text, e.g. a
                // two-item list [a, b] becomes {"1" to a, "2" to b}.
                val mapForReplacements = progress.mapIndexed { index, progressItem -> (index+1).toString() to progressItem }.toMap()
                view?.findViewById<TextView>(R.id.systemLevelLabel)?.setTextKeyWithReplacements("player_level_info_" + connectedSystemName, mapForReplacements, null)
                view?.findViewById<TextView>(R.id.systemLevelLabel)?.visibility = View.VISIBLE
            } else{
                // Dropping the label's registered text key before clearing it keeps a key set by
                // an earlier call from staying attached to the hidden label.
                view?.findViewById<TextView>(R.id.systemLevelLabel)?.let { view ->
                    textViewKeys.remove(view)
                }
                view?.findViewById<TextView>(R.id.systemLevelLabel)?.text = null
                view?.findViewById<TextView>(R.id.systemLevelLabel)?.visibility = View.GONE
            }

            // A phone number that cannot be parsed is shown as entered
            view?.findViewById<TextView>(R.id.contactDetailLabel)?.text = email ?: (phoneNumber?.let {
                try {
                    val phoneNumberUtil = PhoneNumberUtil.getInstance()
                    val phone = PhoneNumber()
                    // Region ZZ means unknown, so only numbers written with a leading + and
                    // country code parse; anything else throws into the catch.
                    phoneNumberUtil.parse(it, "ZZ", phone)
                    // The result is wrapped in left-to-right embedding and pop directional
                    // formatting marks so the digits keep their order inside right-to-left text.
                    val f = PhoneNumberUtil.getInstance()
                    "\u202A${f.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)}\u202C"
                } catch (e: NumberParseException) {
                    it
                }
            })

            // Uses the email wording whenever an email is present, matching the label above, where
            // email takes precedence over the phone number.
            view?.findViewById<TextView>(R.id.infoTextView)?.setTextKeyWithFormatter(email?.let { "log_in_connect_game_label" } ?: "log_in_connect_game_label_phone", null)
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.setTextKeyWithFormatter("log_in_connect_game_btn_cancel", null)
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.setTextKeyWithFormatter("log_in_connect_game_btn_confirm", null)
        }
    }

    companion object {
    }

    // ResultCallback
    override fun onResult(dialog: BaseDialogFragment) {
        // Re-enables the buttons disabled by the click handlers once a dialog reports its result.
        requireView().findViewById<Button>(R.id.okButton).isEnabled = true
        requireView().findViewById<Button>(R.id.cancelButton).isEnabled = true
    }

    // Fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_confirm_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with addListener in onViewCreated so the activity holds no listener for a
        // destroyed view.
        mainActivity?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivity?.addListener(this)

        updateViews()

        // Disables both buttons, then clears the pending login before handing navigation back to
        // the activity.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            SupercellId.clearPendingLogin()
            mainActivity?.handleBack()
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            // Without a login flow the PIN is sent as an empty string; results arrive through
            // subscribeUiWith bound to this fragment.
            SupercellId.sharedServices.loginService.confirmLogin(email, phoneNumber, loginFlow?.pin ?: "", isLoadOnly)
                .subscribeUiWith(this, LoginResultHandler, ShowLoginErrorAction)
        }

    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.logEvent("Log In Progress Step 3")
    }

    override fun onTouchOutside() {
        updateViews()
    }
}
