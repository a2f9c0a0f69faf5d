/*
 * Checks the ID window that the engine's present call opens. The game only starts MainActivity
 * through an intent, which Robolectric records. Each test builds the activity from that intent and
 * then inspects which fragment shows: the login flow's intro, the tutorial, the authentication
 * landing, the FAQ or the maintenance screen. Some tests also check on-screen positions on phone
 * screens. The tutorial-complete flag, IdEngine.toldBack and IdServer.conf outlive a test, so
 * tests clear them first or restore them in finally blocks.
 */
package com.sellerex.id

import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.MaintenanceModeFragment
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.login.LoginFlowFragment
import app.login.IntroFragment
import android.view.View
import com.sellerex.id.ui.tutorial.TutorialFragment
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.view.ExpandableFrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import android.widget.ImageButton
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class IdWindowTest {
    @Test
    fun theEnginesLoginCallOpensTheWindowOnTheLoginFlowsIntro() {
        val game = GameLauncher.launch()
        IdEngine.present("login")
        // Robolectric doesn't run the started activity by itself; the intent is taken from the
        // game's shadow and checked to name MainActivity.
        val started = shadowOf(game).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)

        // setup() takes the activity through create, start and resume, so its fragment manager has
        // its first transaction.
        val window = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        // Runs the fragment transactions posted to the main looper before the fragment lists are
        // read.
        ShadowLooper.idleMainLooper()
        // single() fails if no login flow fragment, or more than one, is attached.
        val flow = window.supportFragmentManager.fragments.filterIsInstance<LoginFlowFragment>().single()
        assertTrue(flow.childFragmentManager.fragments.any { it is IntroFragment })
    }

    @Test
    fun withNoAccountTheTutorialLeadsToLoginOrRegisterAndDismissTellsTheGame() {
        // Cleared first, so a "windowDidDismiss" from an earlier test can't satisfy the check at
        // the end.
        IdEngine.toldBack.clear()
        val game = GameLauncher.launch()
        // With no target, no account and the tutorial not yet complete, the window opens on the
        // tutorial.
        IdEngine.present(null)
        val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(window.supportFragmentManager.fragments.any { it is TutorialFragment })
        // The toolbar's label reads "Skip", while the click goes to the separate skip button.
        assertEquals("Skip", window.findViewById<TextView>(R.id.toolbar_skip_button).text.toString())
        window.findViewById<View>(R.id.skip_button).performClick()
        ShadowLooper.idleMainLooper()
        // Skipping the tutorial marks it complete and moves the window to the authentication
        // landing.
        assertTrue(SupercellId.isTutorialComplete)
        assertTrue(window.supportFragmentManager.fragments.any { it is AuthenticationFragment })
        assertTrue("Log in" in texts(window.window.decorView))
        // One FAQ button, with its word: a tap on it opens the FAQ.
        assertEquals(1, texts(window.window.decorView).count { it == "FAQ" })
        // The tap waits until the window accepts touches.
        window.awaitTouches()
        window.findViewById<View>(R.id.faqButton).tap()
        // The FAQ's heading, and with no texts served, its bundled topics, whose answer opens on a tap.
        val faq = window.shown<FaqFragment>().requireView()
        // Its navigation's back and close buttons show their icons.
        assertTrue(listOf(R.id.navigation_back_button, R.id.navigation_close_button).all { window.findViewById<ImageButton>(it).drawable != null })
        assertTrue(texts(faq).containsAll(listOf("Help", "What can I do with an ID?", "How do I add friends?", "How do I log out?")))
        window.awaitTouches()
        faq.findViewById<View>(R.id.titleRow).tap()
        // A tap on a topic's title row expands its answer's container.
        assertTrue(faq.findViewById<ExpandableFrameLayout>(R.id.descriptionContainer).isExpanded)

        // Closing from the SDK side must reach the game as "windowDidDismiss" once the looper
        // runs.
        SupercellId.dismiss()
        ShadowLooper.idleMainLooper()
        assertTrue("windowDidDismiss" in IdEngine.toldBack)
    }

    @Test
    fun onAPhoneInPortraitAndLandscapeTheLandingsLogInLiesBelowTheNavigationAndEachButtonOpensItsScreenWithItsHead() {
        // Each screen's qualifier string is also passed as the assertion message, so a failure
        // names the configuration that broke.
        for (screen in phoneScreens) {
            // Set before the game is set up, so the game and the window are built with this
            // screen's configuration.
            RuntimeEnvironment.setQualifiers(screen)
            val game = setUpGame()
            // With the tutorial marked complete, present(null) opens on the landing instead of the
            // tutorial.
            SupercellId.setTutorialComplete()
            try {
                IdEngine.present(null)
                val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
                window.awaitTouches()
                val login = window.findViewById<View>(R.id.loginButton)
                val bar = window.findViewById<View>(R.id.navigation)
                // Index 1 is the y coordinate: if the bar starts at y = 0 and is 56 px high, Log
                // in must start at y = 56 or lower down the screen.
                assertTrue(screen, login.locationInWindow[1] >= bar.locationInWindow[1] + bar.height)

                window.findViewById<View>(R.id.faqButton).tap()
                window.shown<FaqFragment>()
                // Back once the FAQ has settled (the landing's fragments have left the window), then, once
                // the FAQ has left in turn, a tap on the Log in that the landing shows again.
                GameLauncher.waitFor { window.supportFragmentManager.fragments.none { it is AuthenticationFragment && it.view != null } }
                window.onBackPressed()
                // The looper is idled inside each check, so pending transactions run between
                // checks.
                GameLauncher.waitFor {
                    ShadowLooper.idleMainLooper()
                    window.supportFragmentManager.fragments.none { it is FaqFragment } && window.findViewById<View>(R.id.loginButton)?.isShown == true
                }
                window.awaitTouches()
                window.findViewById<View>(R.id.loginButton).tap()
                window.shown<LoginFlowFragment>()
                // The flow's head, which the landing left without height, shows its steps as words.
                window.window.decorView.drawFrames(1000)
                val step = window.findViewById<TextView>(R.id.flowProgressTitle0)
                // The first step reads "Email" with a real height, and the head is at least as
                // tall as that step.
                assertTrue(screen, step.text == "Email" && step.height > 0 && window.findViewById<View>(R.id.head).height >= step.height)
            } finally {
                // Runs even when an assertion fails, so later tests start again from the tutorial.
                SupercellId.clearTutorialComplete()
            }
        }
    }

    @Test
    fun onAPhoneTheTutorialShowsItsImageAndItsOkBelowTheNavigationGoesOn() {
        for (screen in phoneScreens) {
            RuntimeEnvironment.setQualifiers(screen)
            val window = openWindow(null)
            // The tutorial starts on its first page.
            val tutorial = window.shown<TutorialFragment>().requireView()
            window.window.decorView.drawFrames(1000)
            val skip = window.findViewById<View>(R.id.skip_button)
            val pager = tutorial.findViewById<ViewPager>(R.id.pager)
            // The pager keeps several pages as children, and the page on screen is the one whose
            // left edge equals the pager's scrollX; for example, with scrollX 0, it is the page at
            // left 0. The OK button is taken from that page.
            val ok = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.findViewById<View>(R.id.button)
            // OK must start at or below the bottom of the skip button.
            assertTrue(screen, ok.locationInWindow[1] >= skip.locationInWindow[1] + skip.height)
            val images = tutorial.findViewById<ViewPager>(R.id.imagePager)
            // Images may load after layout, so the looper is idled and the check repeated until
            // some page's image has a drawable.
            GameLauncher.waitFor { ShadowLooper.idleMainLooper(); (0 until images.childCount).any { images.getChildAt(it).findViewById<ImageView>(R.id.image).drawable != null } }
            window.awaitTouches()
            ok.tap()
            // The OK tap must move the pager to the second page, index 1.
            assertEquals(screen, 1, pager.currentItem)
        }
    }

    @Test
    fun withMaintenanceOnTheWindowShowsTheMaintenanceScreen() {
        val game = GameLauncher.launch()
        // Set before setup, so the configuration the window asks for reports maintenance.
        IdServer.conf["maintenance"] = true
        try {
            SupercellId.setupWithDelegate(game, IdEngine(game), null)
            // The last fetch date is cleared, so the assets API has no date from an earlier fetch
            // when the window opens.
            SupercellId.sharedServices.assetsApi.lastFetchDate = null
            IdEngine.present(null)
            val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
            // The maintenance screen can come later than the first frame, so the test waits for
            // it.
            GameLauncher.waitFor { window.supportFragmentManager.fragments.any { it is MaintenanceModeFragment } }
            val screen = window.supportFragmentManager.fragments.filterIsInstance<MaintenanceModeFragment>().single().requireView()
            assertTrue(texts(screen).containsAll(listOf("The service is down for maintenance. Please try again later.", "OK")))
        } finally {
            // Removing the flag and clearing the fetched configuration keep later tests from
            // opening on the maintenance screen.
            IdServer.conf.remove("maintenance")
            SupercellId.clearRemoteConfiguration()
        }
    }
}
