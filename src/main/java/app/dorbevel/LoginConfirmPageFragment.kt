/*
 * Shows the last step of a young-player login and sends the confirmation. updateViews switches
 * between a load-game layout and a connect-game layout, depending on isBindingFound. The
 * connect-game layout fills game, nickname, level and email from the connected system or the
 * shared game info. The fragment registers with the main activity as a result listener for the
 * lifetime of its view. Each button click disables both buttons, and onResult enables them again.
 * OK confirms with the flow's PIN and passes the resulting token to AccountLoginHandler.
 */
package app.dorbevel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setSrcKey
import app.image2.setTextKeyBoldReplacements
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import app.image2.textViewKeys
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton

class LoginConfirmPageFragment : DorbeVelLoginBaseFragment(), ResultCallback {

    /**
     * Every lookup goes through view?, so nothing happens without a view. The method runs again
     * from onTouchOutside, so each branch sets its own visibility and text rather than relying on
     * an earlier render.
     */
    fun updateViews() {
        view?.findViewById<TextView>(R.id.subtitleTextView)?.visibility = if (isBindingFound()) View.VISIBLE else View.GONE

        view?.findViewById<LinearLayout>(R.id.gameAccountContainer)?.visibility = if (isBindingFound()) View.GONE else View.VISIBLE
        view?.findViewById<TextView>(R.id.infoTextView)?.visibility = if (isBindingFound()) View.GONE else View.VISIBLE

        if (isBindingFound()) {
            view?.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_load_game_illustration.png", true)
            view?.findViewById<TextView>(R.id.titleTextView)?.setTextKeyWithFormatter("young_player_log_in_load_game_heading", null)
            view?.findViewById<TextView>(R.id.subtitleTextView)?.setTextKeyWithFormatter("young_player_log_in_load_game_description", null)
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.setTextKeyWithFormatter("young_player_log_in_load_game_btn_cancel", null)
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.setTextKeyWithFormatter("young_player_log_in_load_game_btn_confirm", null)
        } else {
            // Each value comes from the connected system if there is one, otherwise from the
            // shared game info. Level has no fallback, so without a connected system it stays null
            // and the level label is hidden.
            val gameName = getConnectedSystem()?.systemName ?: SupercellId.sharedServices.gameInfo.game
            val nickname = getConnectedSystem()?.username ?: SupercellId.sharedServices.gameInfo.gameAccountNickname
            val level = getConnectedSystem()?.progress

            view?.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_connect_game_illustration.png", true)
            view?.findViewById<TextView>(R.id.titleTextView)?.setTextKeyWithFormatter("young_player_log_in_connect_game_heading", null)
            // The icon key is built from the game name: a game name of Foo gives AppIcon_Foo.png.
            view?.findViewById<ImageView>(R.id.systemImageView)?.setSrcKey("AppIcon_${gameName}.png", true)
            view?.findViewById<TextView>(R.id.systemNameLabel)?.setTextKeyWithFormatter(SupercellId.sharedServices.gameInfo.gameLocalizedNameKey, null)
            view?.findViewById<TextView>(R.id.systemNicknameLabel)?.also {
                it.text = nickname
                // A blank nickname, meaning empty or whitespace only, hides the label.
                it.visibility = if (nickname.isBlank()) View.GONE else View.VISIBLE
            }

            // Level entries become 1-based string keys for the text replacements: progress [a, b]
            // gives {"1" to a, "2" to b}. If the nickname is blank or there is no level, the
            // result is null and the label is hidden.
            val levelInfo = if (!nickname.isBlank() && level != null) level.mapIndexed { k, v ->  (k + 1).toString() to v }.toMap() else null
            view?.findViewById<TextView>(R.id.systemLevelLabel)?.also {
                if (levelInfo != null) {
                    // The key includes the game name, so every game needs its own
                    // player_level_info_ text.
                    it.setTextKeyWithReplacements("player_level_info_$gameName", levelInfo, null)
                    it.visibility = View.VISIBLE
                } else {
                    // Besides clearing the text, the label is taken out of textViewKeys, so a key
                    // set by an earlier render with level info no longer stays registered for it.
                    textViewKeys.remove(it)
                    it.text = null
                    it.visibility = View.GONE
                }
            }


            view?.findViewById<TextView>(R.id.contactDetailLabel)?.text = getEmail()
            view?.findViewById<TextView>(R.id.infoTextView)?.setTextKeyBoldReplacements("young_player_log_in_connect_game_label")
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.setTextKeyWithFormatter("young_player_log_in_connect_game_btn_cancel", null)
            view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.setTextKeyWithFormatter("young_player_log_in_connect_game_btn_confirm", null)
        }
    }

    /**
     * The main activity calls this because the fragment is registered as a listener. requireView
     * throws when there is no view, so this depends on the listener being removed in
     * onDestroyView.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_confirm_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with addListener in onViewCreated, so results stop arriving once the view is
        // gone.
        ActivityUtils.getMainActivity(this)?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityUtils.getMainActivity(this)?.addListener(this)

        updateViews()

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            // Both buttons are disabled first so a second tap cannot start another action. Only
            // onResult turns them back on.
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false
            // Drops the pending login stored by RememberMeAction through setPendingLoginWithEmail,
            // then navigates back.
            SupercellId.clearPendingLogin()
            ActivityUtils.getMainActivity(this)?.handleBack()
        }
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false
            // If the flow fragment or its PIN is missing, an empty string is sent as the PIN. A
            // token goes to AccountLoginHandler, and an error goes to ConfirmErrorHandler.
            SupercellId.sharedServices.loginService.confirmLogin(getEmail(),null, getLoginFlowFragment()?.pin ?: "", isDorbeVel()).subscribeUiWith(this, AccountLoginHandler, ConfirmErrorHandler)
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Young Player Log In Progress Step 3")
    }

    /**
     * Renders the page again so any change in binding state or connected system shows up.
     */
    override fun onTouchOutside() {
        updateViews()
    }
}
