/*
 * Shows the last token login page, which fills the game card from the parent flow. Its OK button
 * moves the app to the profile state. This page does not observe flow state, so the card changes
 * only when onTouchOutside runs.
 */
package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image2.clearPendingTextKey
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import kotlinx.android.synthetic.main.fragment_login_game_connected_page.*
import util.mainActivity

internal class LoginGameConnectedPage : TokenLoginChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_game_connected_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // OK is disabled only when an activity is found. Nothing in this class enables it again,
        // so the transition can start once.
        okButton.setOnClickListener {
            mainActivity()?.run {
                okButton.isEnabled = false
                SupercellId.enterProfileState(this)
            }
        }

        onTouchOutside()
    }

    /**
     * Records the screen view under this step's name.
     */
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreen("Token Log In Progress Step Game Connected")
    }

    /**
     * The game details are filled in here, when the view is created and on touch outside, with the same rules as the
     * connect-game branch of LoginConfirmPage.
     */
    override fun onTouchOutside() {
        // The views here are reached without ?., so this must run only while the view exists.
        val game = connectedSystem?.systemName ?: SupercellId.sharedServices.config.game

        systemImageView.setSrcKey("AppIcon_$game.png", true)

        systemNameLabel.setTextKeyWithFormatter(SupercellId.sharedServices.config.getGameLocalizedNameKey(), null)

        // The nickname falls back to the configured one when there is no connected system.
        val nickname = connectedSystem?.username ?: SupercellId.sharedServices.config.gameAccountNickname

        systemNicknameLabel.run {
            text = nickname
            visibility = if (nickname.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        val levelInfo = connectedSystem?.progress

        systemLevelLabel.run {
            // The same rule applies: progress ["5"] gives the replacement {"1" to "5"}, while a
            // blank nickname clears and hides the label.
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
    }
}
