/*
 * For each phone screen, a player opens a friend's public profile on its Games tab and taps
 * Donate, and the friend must receive one item. Setting showGameDonatePass in IdServer.conf is
 * what makes the donate button show for IdEngine.game. The remote configuration must have loaded
 * it before the profile is presented. Each iteration uses names suffixed with its index and
 * forgets its accounts at the end.
 */
package com.sellerex.id

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.publicprofile.PublicProfileGamesFragment
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.RemoteConfigKey
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** In its own class, so its own JVM: the SDK loads the remote configuration at most every five minutes. */
@RunWith(RobolectricTestRunner::class)
class PublicProfileDonateTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows' sizes, as the start command draws them
    fun onAPhoneAFriendsGamesRowShowsWholeAndATouchOnDonateDonatesAPassToTheFriend() {
        // This turns the donate button on for this game and is removed after the loop.
        IdServer.conf["showGameDonatePass"] = listOf(IdEngine.game)
        for ((index, screen) in phoneScreens.withIndex()) {
            RuntimeEnvironment.setQualifiers(screen)
            // Names carry the loop index, for example hugo1 and ivy1 for the second screen.
            val (hugo, ivy) = listOf("hugo$index", "ivy$index")
            val token = IdServer.signUp("$hugo@example.test", "Hugo", true)
            IdServer.signUp("$ivy@example.test", "Ivy", true)
            IdServer.befriend("$hugo@example.test", "$ivy@example.test")
            // Hugo's purchase of pass_4 gives him a pass to donate.
            IdServer.buy("$hugo@example.test", "pass_4", null)
            // Playing, the friend shows as online on their card.
            IdServer.play("$ivy@example.test", IdEngine.game)
            // The game has preloaded the SDK's assets and configuration before it presents the profile.
            val window = openSignedIn("$hugo@example.test", token) {
                SupercellId.preload()
                // Presenting waits until the configuration holds the donate key, so the Games tab
                // is built with the button.
                GameLauncher.waitFor { SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.SHOW_GAME_DONATE_PASS) != null }
                IdEngine.present(null)
            }
            // The player opens the friend's profile from their friends list, on its Games tab.
            lateinit var friends: RecyclerView
            // Frames are drawn on each check until the friends list shows Ivy. The list is kept in
            // friends along the way.
            GameLauncher.waitFor { window.window.decorView.drawFrames(16); window.findViewById<RecyclerView>(R.id.friendsList)?.takeIf { "Ivy" in texts(it) }?.also { friends = it } != null }
            window.awaitTouches()
            rowWith(friends, "Ivy").tap()
            lateinit var page: View
            GameLauncher.waitFor {
                window.window.decorView.drawFrames(16)
                val profile = window.supportFragmentManager.fragments.filterIsInstance<PublicProfileFragment>().firstOrNull()
                // The Games tab is taken once its donate button is shown, not merely once it
                // exists.
                profile?.childFragmentManager?.fragments?.filterIsInstance<PublicProfileGamesFragment>()?.firstOrNull()?.view
                    ?.takeIf { it.findViewById<View>(R.id.donateButton)?.isShown == true }?.also { page = it } != null
            }
            window.window.decorView.drawFrames(1000)
            val games = page.findViewById<RecyclerView>(R.id.gamesList)
            val row = games.getChildAt(0)
            // Each of these five views in the first row must have width, lie within the list and
            // show within the window.
            for (id in listOf(R.id.systemImageView, R.id.systemNameLabel, R.id.systemNicknameLabel, R.id.systemLevelLabel, R.id.donateButton)) {
                val view = row.findViewById<View>(id)
                assertTrue(screen, view.width > 0 && view.liesWithin(games) && view.showsWithinItsWindow())
            }
            window.awaitTouches()
            row.findViewById<View>(R.id.donateButton).tap()
            // The friend must end up with exactly one item after the donation.
            GameLauncher.waitFor { IdServer.itemsOf("$ivy@example.test").length() == 1 }
            forgetAccounts()
        }
        IdServer.conf.remove("showGameDonatePass")
    }
}
