/*
 * Shows the page that asks the user to confirm a token login, in one of two modes chosen by
 * isLoadingGame. It observes the parent flow's state and redraws on each change. It also registers
 * with the main activity so that onResult can re-enable the buttons after a dialog. OK posts the
 * flow's token, parses the reply into an AccountToken, and passes that token to
 * ConfirmTokenHandler, or any error to LoginErrorHandler.
 */
package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.ui.andThen
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.identity.AccountToken
import app.image2.clearPendingTextKey
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import kotlinx.android.synthetic.main.fragment_login_confirm_page.*
import account.AccountResponseHandler
import account.ConnectionParser
import util.mainActivity
import java.util.Observable
import java.util.Observer

internal class LoginConfirmPage : TokenLoginChildFragment(), ResultCallback, Observer {

    /**
     * Rebuilds every text and visibility from the current flow state, so it can run any number of
     * times. Each view is reached with ?., so a missing view is skipped.
     */
    private fun updateViews() {
        // Load-game mode shows only the subtitle. Connect mode shows the account card and the info
        // text instead.
        subtitleTextView?.visibility = if (isLoadingGame) View.VISIBLE else View.GONE
        gameAccountContainer?.visibility = if (isLoadingGame) View.GONE else View.VISIBLE
        infoTextView?.visibility = if (isLoadingGame) View.GONE else View.VISIBLE

        val game: String
        val nickname: String?
        val levelInfo: Iterable<String>?
        val loadingGame = isLoadingGame

        if (loadingGame) {
            illustrationImageView?.setSrcKey("login_confirm_load_game_illustration.png", fadeIn = true)
            titleTextView?.setTextKeyWithFormatter("log_in_load_game_heading", null)
            subtitleTextView?.setTextKeyWithFormatter("log_in_load_game_description", null)
            cancelButton?.setTextKeyWithFormatter("log_in_load_game_btn_cancel", null)
            okButton?.setTextKeyWithFormatter("log_in_load_game_btn_confirm", null)
        } else {
            // Without a connected system the configured game is used. A systemName of "x" gives
            // the keys "AppIcon_x.png" and "player_level_info_x".
            game = connectedSystem?.systemName ?: SupercellId.sharedServices.config.game

            illustrationImageView?.setSrcKey("login_confirm_connect_game_illustration.png", true)
            titleTextView?.setTextKeyWithFormatter("log_in_connect_game_heading", null)

            systemImageView?.setSrcKey("AppIcon_$game.png", true)

            systemNameLabel?.setTextKeyWithFormatter(SupercellId.sharedServices.config.getGameLocalizedNameKey(), null)

            nickname = connectedSystem?.username ?: SupercellId.sharedServices.config.gameAccountNickname

            systemNicknameLabel?.run {
                text = nickname
                visibility = if (nickname.isNullOrBlank()) View.GONE else View.VISIBLE
            }

            levelInfo = connectedSystem?.progress

            systemLevelLabel?.run {
                // Shown only with a non-blank nickname and known progress. Progress ["12", "3"]
                // becomes the replacements {"1" to "12", "2" to "3"}.
                if (!nickname.isNullOrBlank() && levelInfo != null) {
                    setTextKeyWithReplacements("player_level_info_$game",
                        levelInfo.mapIndexed { index, level ->
                            (index + 1).toString() to level
                        }.toMap(), null)

                    visibility = View.VISIBLE
                } else {
                    clearPendingTextKey()
                    text = null
                    visibility = View.GONE
                }
            }
            // phoneNumber is shown as given. Otherwise fallbackContact is parsed with the unknown
            // region "ZZ", so only numbers with a leading + parse, and each parsed number is
            // formatted internationally.
            contactDetailLabel?.text = phoneNumber ?: fallbackContact?.let { fallbackContact ->
                try {
                    val phoneInstance = PhoneNumberUtil.getInstance()
                    val phoneNumberProto = PhoneNumber()
                    phoneInstance.parse(fallbackContact, "ZZ", phoneNumberProto)
                    // Left-to-right embedding keeps the number readable in right-to-left layouts
                    "\u202A" + PhoneNumberUtil.getInstance().format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) + "\u202C"
                } catch (e: NumberParseException) {
                    // When parsing fails, the raw contact is shown unchanged.
                    fallbackContact
                }
            }
            // The label key depends only on whether phoneNumber is present.
            infoTextView?.setTextKeyWithFormatter(
                if (phoneNumber != null) "log_in_connect_game_label" else "log_in_connect_game_label_phone",
                null
            )

            cancelButton?.setTextKeyWithFormatter("log_in_connect_game_btn_cancel", null)
            okButton?.setTextKeyWithFormatter("log_in_connect_game_btn_confirm", null)
        }
    }

    /**
     * Re-enables both buttons that a click disabled, so the user can try again after a dialog
     * closes.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_confirm_page, container, false)
    }

    /**
     * Both registrations made in onViewCreated are undone here, so a destroyed view gets no
     * redraws or callbacks.
     */
    override fun onDestroyView() {
        tokenLoginFragment?.stateObservable?.deleteObserver(this)
        super.onDestroyView()

        mainActivity()?.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity()?.addListener(this)
        updateViews()

        // Both buttons are disabled first, so a second tap cannot start another action while this
        // one runs.
        cancelButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false

            mainActivity()?.handleBack()
        }

        okButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false

            // With no flow or no token, an empty scid_token is still posted.
            val scidToken = tokenLoginFragment?.scidToken ?: ""
            val accountApi = SupercellId.sharedServices.gameAccountApi
            (accountApi.post("/api/account/tokenLogin.confirm", mapOf("scid_token" to scidToken)) andThen
                    AccountResponseHandler(accountApi) andThen
                    ConnectionParser(AccountToken.Companion))
                .subscribeUiWith(this, ConfirmTokenHandler, LoginErrorHandler)
        }

        // The observer is added last, after the views are filled and the listeners are wired.
        tokenLoginFragment?.stateObservable?.addObserver(this)
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreen("Token Log In Progress Step Confirm")
    }

    /**
     * The argument is ignored and the whole page is redrawn.
     */
    override fun update(o: Observable?, arg: Any?) {
        updateViews()
    }
}
