package com.sellerex.id

import android.view.View
import app.publicprofile.PublicProfileGamesFragment
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.util.RemoteConfigKey
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** In its own class, so its own JVM: the SDK loads the remote configuration at most every five minutes. */
@RunWith(RobolectricTestRunner::class)
class PublicProfileDonateTest {
    @Test
    @Config(qualifiers = "land")
    fun theGamesTabDonatesAPassToTheFriend() {
        val token = IdServer.signUp("hugo@example.test", "Hugo", true)
        IdServer.signUp("ivy@example.test", "Ivy", true)
        IdServer.befriend("hugo@example.test", "ivy@example.test")
        IdServer.buy("hugo@example.test", "pass_4", null)
        IdServer.conf["showGameDonatePass"] = listOf(IdEngine.game)
        val ivy = IdServer.profileOf("ivy@example.test").getString("scid")
        // The game has preloaded the SDK's assets and configuration before it presents a profile.
        val window = openSignedIn("hugo@example.test", token) {
            SupercellId.preload()
            GameLauncher.waitFor { SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.SHOW_GAME_DONATE_PASS) != null }
            SupercellId.presentPublicProfile(it, ivy)
        }
        val games = window.shown<PublicProfileGamesFragment>()
        val root = window.window.decorView
        lateinit var donate: View
        GameLauncher.waitFor {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            root.layOut(1920, 1080)
            games.view?.findViewById<View>(R.id.donateButton)?.takeIf { it.isShown }?.also { donate = it } != null
        }
        donate.performClick()
        GameLauncher.waitFor { IdServer.itemsOf("ivy@example.test").length() == 1 }
        IdServer.conf.remove("showGameDonatePass")
    }

}
