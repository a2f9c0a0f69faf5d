/*
 * Fills the page shown once a game account is linked: the game's icon, localized name, player
 * nickname and, when known, level text. Values come from the parent flow's connected system, with
 * the shared config as fallback. onViewCreated does all of this in one pass, so the page reflects
 * the flow state at the moment its view is built. The OK button hands control to the main
 * activity's profile state, and onTabSelected only reports the screen view.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.image2.clearPendingTextKey
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import util.ActivityUtils

class GameConnectedFragment : LoginFlowChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_game_connected_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val connectedSystem = connectedSystem
        // With no connected system, the config's game name is used, so the keys built from it
        // still resolve; for a system name of "abc" the icon key becomes "AppIcon_abc.png".
        val safe_systemName: String = connectedSystem?.systemName ?: SupercellId.sharedServices.config.game
        val systemImageView = requireView().findViewById<ImageView>(R.id.systemImageView)
        systemImageView.setSrcKey("AppIcon_" + safe_systemName + ".png", true)
        var systemNameLabel = requireView().findViewById<TextView>(R.id.systemNameLabel)
        // The name label always comes from the config's localized key, even when a connected
        // system supplies the icon and nickname.
        systemNameLabel.setTextKeyWithFormatter(SupercellId.sharedServices.config.gameLocalizedNameKey, null)
        val connectedSystem2 = connectedSystem
        val safe_username = connectedSystem2?.username ?: SupercellId.sharedServices.config.gameAccountNickname
        systemNameLabel = requireView().findViewById<TextView>(R.id.systemNicknameLabel)
        systemNameLabel.setText(safe_username)
        systemNameLabel = requireView().findViewById<TextView>(R.id.systemNicknameLabel)
        // Visibility follows the same blank test on safe_username that also gates the level label
        // below.
        systemNameLabel.setVisibility(if (safe_username.isBlank()) 8 else 0)
        val connectedSystem3 = connectedSystem
        val safe_userStats: Iterable<String>? = connectedSystem3?.progress
        // Level text needs both a non-blank nickname and a progress list; a connected system
        // without progress, or no connected system at all, takes the else branch.
        if (!safe_username.isBlank() && safe_userStats != null) {
            // level placeholders are numbered from 1
            val replacements = safe_userStats.mapIndexed { index, level -> Pair((index + 1).toString(), level) }.toMap()
            val textView = requireView().findViewById<TextView>(R.id.systemLevelLabel)
            val safe_levelInfoKey = StringBuilder().append("player_level_info_")
                .append(safe_systemName)
                .toString()
            textView.setTextKeyWithReplacements(safe_levelInfoKey, replacements, null)
            textView.setVisibility(View.VISIBLE)
        }
        else {
            var systemLevelLabel = requireView().findViewById<TextView>(R.id.systemLevelLabel)
            // The pending text key is cleared before the label's text is emptied and the label is
            // hidden.
            systemLevelLabel.clearPendingTextKey()
            systemLevelLabel = requireView().findViewById<TextView>(R.id.systemLevelLabel)
            systemLevelLabel.setText(null)
            systemLevelLabel = requireView().findViewById<TextView>(R.id.systemLevelLabel)
            systemLevelLabel.setVisibility(View.GONE)
        }
        val okButton = requireView().findViewById<Button>(R.id.okButton)
        okButton.setOnClickListener {
            val mainActivity = ActivityUtils.getMainActivity(this)
            if (mainActivity != null) {
                val activityOkButton = mainActivity.findViewById<Button>(R.id.okButton)
                // The button disabled here is looked up on the main activity, not on this page's
                // view; with no main activity the tap does nothing.
                activityOkButton.setEnabled(false)
                SupercellId.enterProfileState(mainActivity)
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Log In Progress Step Game Connected")
    }
}
