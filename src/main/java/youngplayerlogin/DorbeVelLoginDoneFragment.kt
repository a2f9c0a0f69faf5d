/*
 * Fills the last page of the young player's login with the connected game's icon, localized name,
 * nickname and levels, then enters the profile state when OK is tapped. When getConnectedSystem
 * gives null, the name and nickname come from the SDK config and the level stays hidden. All setup
 * happens in onViewCreated, after inflation, and onTabSelected logs the screen view.
 */
package youngplayerlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.dorbevel.DorbeVelLoginBaseFragment
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import util.ActivityUtils

/**
 * Last page of the young player's login flow, as the login flow's game-connected page: the bound
 * game's icon, name, nickname and level, then OK enters the profile.
 */
class DorbeVelLoginDoneFragment : DorbeVelLoginBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_login_game_connected_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val system = getConnectedSystem()
        val systemName = system?.systemName ?: SupercellId.sharedServices.config.game
        // The asset name is built from the system name, so a system named demo asks for
        // AppIcon_demo.png.
        view.findViewById<ImageView>(R.id.systemImageView).setSrcKey("AppIcon_$systemName.png", true)
        // The label always takes the config's localized name key, even when a connected system is
        // present.
        view.findViewById<TextView>(R.id.systemNameLabel).setTextKeyWithFormatter(SupercellId.sharedServices.config.gameLocalizedNameKey, null)
        val nickname = system?.username ?: SupercellId.sharedServices.config.gameAccountNickname
        view.findViewById<TextView>(R.id.systemNicknameLabel).apply {
            text = nickname
            // A blank nickname removes the label from the layout.
            visibility = if (nickname.isBlank()) View.GONE else View.VISIBLE
        }
        val levelLabel = view.findViewById<TextView>(R.id.systemLevelLabel)
        val progress = system?.progress
        // The level shows only when there is both a nickname and progress; otherwise its text is
        // cleared and it is hidden.
        if (nickname.isNotBlank() && progress != null) {
            // Progress values are keyed by their 1-based position, so progress [a, b] becomes the
            // replacements {"1" to a, "2" to b} for the player_level_info_<system> text.
            levelLabel.setTextKeyWithReplacements("player_level_info_$systemName", progress.mapIndexed { i, level -> (i + 1).toString() to level }.toMap(), null)
            levelLabel.visibility = View.VISIBLE
        } else {
            levelLabel.text = null
            levelLabel.visibility = View.GONE
        }
        view.findViewById<Button>(R.id.okButton).setOnClickListener { button ->
            ActivityUtils.getMainActivity(this)?.let { mainActivity ->
                button.isEnabled = false
                SupercellId.enterProfileState(mainActivity)
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Young Player Log In Progress Step Game Connected")
    }
}
