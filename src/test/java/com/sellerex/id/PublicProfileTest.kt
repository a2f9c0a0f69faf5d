/*
 * Opens public profiles from a signed-in MainActivity under Robolectric, using a profile link, an
 * scid or a tap on a friend. It checks what the profile's buttons and actions menu do on IdServer
 * and in the window. Opening goes through SupercellId.present or presentPublicProfile inside
 * openSignedIn's block. shownProfile then waits until a profile card shows the expected name.
 * friendsProfile builds a befriended pair and opens the friend, and actionsMenuByTouch opens the
 * menu by tapping the tag and waits for its card to be fully opaque. Accounts are forgotten after
 * each test.
 */
package com.sellerex.id

import app.dialog.ConfirmDialogFragment
import app.dialog.ErrorDialog
import app.dialog.QrCodeDialog
import app.publicprofile.ProfileActionsDialog
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import org.junit.After
import org.robolectric.shadows.ShadowLooper
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import android.view.View
import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicProfileTest {
    @After
    fun signOut() = forgetAccounts()

    @Test
    fun aStrangersProfileLinkOpensTheProfileWhoseButtonSendsAFriendRequest() {
        val token = IdServer.signUp("amy@example.test", "Amy", true)
        IdServer.signUp("ben@example.test", "Ben", true)
        // The stranger's universal link from the server is presented as if the game had opened it.
        val link = IdServer.profileOf("ben@example.test").getString("universalLink")
        val profile = shownProfile(openSignedIn("amy@example.test", token) { SupercellId.present(it, null, link) }, "Ben")
        profile.click(R.id.profile_status_button)
        // Amy sent the request, so from Ben's side the relationship is "request_received".
        GameLauncher.waitFor { IdServer.relationship("ben@example.test", "amy@example.test") == "request_received" }
    }

    @Test
    fun removingAFriendFromTheirProfileAsksThenEndsTheFriendship() {
        val (window, profile) = friendsProfile("Cat", "Dov", playing = true)
        // The status button acts as remove only once the relationship has loaded as Friends.
        GameLauncher.waitFor { profile.profileState?.relationship is com.sellerex.id.model.IdRelationshipStatus.Acquaintance.Friends }
        // Dov plays, so the server's answer shows him online: the words and the lit dot.
        assertTrue(profile.requireView().findViewById<View>(R.id.online_status_text).isShown && profile.requireView().findViewById<View>(R.id.online_status_indicator).isEnabled)
        profile.click(R.id.profile_status_button)
        val dialog = window.shown<ConfirmDialogFragment>()
        dialog.click(R.id.okButton)
        // Confirming the dialog must end the friendship on the server.
        GameLauncher.waitFor { IdServer.relationship("Cat@example.test", "Dov@example.test") == "stranger" }
    }

    @Test
    fun anUnknownPlayersLinkShowsTheErrorAndGoesBack() {
        val token = IdServer.signUp("eli@example.test", "Eli", true)
        // "nobody" has no server account, so the profile cannot load.
        val window = openSignedIn("eli@example.test", token) { SupercellId.present(it, null, IdEngine.serverUrl + "/profile?p=nobody") }
        lateinit var error: ErrorDialog
        // The dialog is found by its "errorDialog" tag and must have a view before OK is clicked.
        GameLauncher.waitFor { (window.supportFragmentManager.findFragmentByTag("errorDialog") as? ErrorDialog)?.also { error = it }?.view != null }
        error.click(R.id.errorOkButton)
        GameLauncher.waitFor { window.supportFragmentManager.fragments.none { it is PublicProfileFragment } }
    }

    @Test
    fun theActionsMenuShowsTheQrCodeSharesTheLinkAndReportsTheName() {
        val token = IdServer.signUp("fay@example.test", "Fay", true)
        IdServer.signUp("gus@example.test", "Gus", true)
        val gus = IdServer.profileOf("gus@example.test")
        val window = openSignedIn("fay@example.test", token) { SupercellId.presentPublicProfile(it, gus.getString("scid")) }
        val profile = shownProfile(window, "Gus")
        // Each action reopens the menu by clicking the name, since picking an entry closes it.
        fun action(id: Int) {
            profile.click(R.id.profile_name)
            val menu = window.shown<ProfileActionsDialog>()
            menu.click(id)
        }
        action(R.id.button_show_qr_code)
        val qr = window.shown<QrCodeDialog>()
        GameLauncher.waitFor { qr.view?.findViewById<ImageView>(R.id.qr_code_view)?.drawable != null }
        assertEquals("Gus", qr.requireView().findViewById<TextView>(R.id.qr_code_title).text.toString())
        action(R.id.button_share_link)
        val chooser = Shadows.shadowOf(window).nextStartedActivity
        // The share opens a chooser whose wrapped intent must carry Gus's universal link as its
        // text.
        assertEquals(IdServer.profileOf("gus@example.test").getString("universalLink"), chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        action(R.id.button_report_name)
        val confirm = window.shown<ConfirmDialogFragment>()
        confirm.click(R.id.okButton)
        // A name report is recorded on the server as the scid, a space, then the name.
        GameLauncher.waitFor { IdServer.reports.contains(gus.getString("scid") + " Gus") }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun aFriendsProfileShowsItsCardAndTabsWhoseMenuAndCancelAreTouched() {
        val (window, fragment) = friendsProfile("Hed", "Ima")
        val profile = fragment.requireView()
        val ima = IdServer.profileOf("Ima@example.test").getString("scid")
        window.window.decorView.drawFrames(1000)
        window.awaitTouches()
        // The card's parts and the tab bar must all lie within the window.
        for (id in listOf(R.id.profile_name, R.id.profile_tag, R.id.profile_image, R.id.profile_status_button, R.id.tabs)) {
            assertTrue(profile.findViewById<View>(id).showsWithinItsWindow())
        }
        val menu = actionsMenuByTouch(window, profile)
        for (id in listOf(R.id.button_show_qr_code, R.id.button_share_link, R.id.button_report_name)) {
            val item = menu.findViewById<View>(id)
            // Each menu entry must lie horizontally within the menu's width.
            assertTrue(item.showsWithinItsWindow() && item.locationInWindow[0] >= 0 && item.locationInWindow[0] + item.width <= menu.width)
        }
        menu.findViewById<View>(R.id.button_report_name).tap()
        val confirm = window.shown<ConfirmDialogFragment>().requireView()
        window.window.decorView.drawFrames(500)
        // Cancel shows whole beside OK, and a touch on it closes the question with nothing done.
        val cancel = confirm.findViewById<View>(R.id.cancelButton)
        // Cancel must show whole and be as tall as OK.
        assertTrue(cancel.showsWithinItsWindow() && cancel.height == confirm.findViewById<View>(R.id.okButton).height)
        cancel.tap()
        // The looper is idled on each check until the dialog is gone.
        GameLauncher.waitFor { ShadowLooper.idleMainLooper(); window.supportFragmentManager.fragments.none { it is ConfirmDialogFragment } }
        // Cancel must leave no report for Ima's scid.
        assertTrue(IdServer.reports.none { it.startsWith(ima) })
        window.awaitTouches()
        (profile.findViewById<TabLayout>(R.id.tabs)).getTabAt(1)!!.view.tap()
        // Tapping the second tab must move the pager to page 1.
        assertEquals(1, profile.findViewById<ViewPager>(R.id.tab_pager).currentItem)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' sizes, as the start command draws them
    fun onAPhoneAFriendsProfileShowsItsRowsAndMenuWithinTheWindowAndATouchOnOneOfTheirFriendsOpensThatProfile() {
        for ((index, screen) in phoneScreens.withIndex()) {
            RuntimeEnvironment.setQualifiers(screen)
            // Names carry the loop index, for example Jon1, Lia1 and Abe1 on the second screen.
            val (jon, lia, abe) = listOf("Jon", "Lia", "Abe").map { it + index }
            val token = IdServer.signUp("$jon@example.test", jon, true)
            for (name in listOf(lia, abe)) IdServer.signUp("$name@example.test", name, true)
            IdServer.befriend("$jon@example.test", "$lia@example.test")
            // Abe is Lia's friend but not Jon's, so he can be listed under Lia without being Jon's
            // friend.
            IdServer.befriend("$lia@example.test", "$abe@example.test")
            val window = openSignedIn("$jon@example.test", token) { SupercellId.presentPublicProfile(it, IdServer.profileOf("$lia@example.test").getString("scid")) }
            val profile = shownProfile(window, lia).requireView()
            window.window.decorView.drawFrames(1000)
            val games = profile.findViewById<RecyclerView>(R.id.gamesList)
            GameLauncher.waitFor { window.window.decorView.drawFrames(16); games.childCount > 0 }
            // The first games row must lie within the games list on this screen.
            assertTrue(screen, games.getChildAt(0).liesWithin(games))
            window.awaitTouches()
            // The actions menu opens under the tag, within the window, and its entries take touches.
            val menu = actionsMenuByTouch(window, profile)
            val card = menu.findViewById<View>(R.id.dialogContainer)
            // The menu's card must not run past either side of the menu.
            assertTrue(screen, card.locationInWindow[0] >= 0 && card.locationInWindow[0] + card.width <= menu.width)
            menu.findViewById<View>(R.id.button_share_link).tap()
            // The share link in the chooser must be Lia's universal link.
            assertEquals(IdServer.profileOf("$lia@example.test").getString("universalLink"), Shadows.shadowOf(window).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
            // The menu must close after sharing before the tabs are touched.
            GameLauncher.waitFor { ShadowLooper.idleMainLooper(); window.supportFragmentManager.fragments.none { it is ProfileActionsDialog } }
            window.awaitTouches()
            profile.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.view.tap()
            val friends = profile.findViewById<RecyclerView>(R.id.friendsList)
            GameLauncher.waitFor { window.window.decorView.drawFrames(16); abe in texts(friends) }
            // The list holds the friend's other friends, not the viewer.
            assertFalse(screen, jon in texts(friends))
            val name = rowWith(friends, abe).findViewById<View>(R.id.friendNameLabel)
            assertTrue(screen, name.liesWithin(friends))
            window.awaitTouches()
            // Tapping Abe's name in Lia's friends list must open Abe's profile.
            name.tap()
            // shownProfile waits for a card showing Abe's name, which is the check here.
            shownProfile(window, abe)
        }
    }

    /** The player signs up and, friends with the other (who may be playing the game), opens the other's profile, which is shown. */
    private fun friendsProfile(player: String, friend: String, playing: Boolean = false): Pair<MainActivity, PublicProfileFragment> {
        val token = IdServer.signUp("$player@example.test", player, true)
        IdServer.signUp("$friend@example.test", friend, true)
        IdServer.befriend("$player@example.test", "$friend@example.test")
        // Playing the game makes the friend show as online on the profile.
        if (playing) IdServer.play("$friend@example.test", IdEngine.game)
        val scid = IdServer.profileOf("$friend@example.test").getString("scid")
        val window = openSignedIn("$player@example.test", token) { SupercellId.presentPublicProfile(it, scid) }
        return window to shownProfile(window, friend)
    }

    /** The actions menu that a touch on the profile's tag opens, once it has sprung in at its place. */
    private fun actionsMenuByTouch(window: MainActivity, profile: View): View {
        profile.findViewById<View>(R.id.profile_tag).tap()
        val menu = window.shown<ProfileActionsDialog>().requireView()
        // The looper is idled until the menu card's alpha reaches 1, so taps land where the card
        // finally rests.
        GameLauncher.waitFor { ShadowLooper.idleMainLooper(); menu.findViewById<View>(R.id.dialogContainer).alpha == 1f }
        return menu
    }

    /** The public profile screen, once its card shows the name. */
    private fun shownProfile(window: MainActivity, name: String): PublicProfileFragment {
        lateinit var found: PublicProfileFragment
        GameLauncher.waitFor {
            // Matching on the shown name avoids taking an earlier profile fragment that is still
            // in the manager.
            window.supportFragmentManager.fragments.filterIsInstance<PublicProfileFragment>().firstOrNull { it.view?.findViewById<TextView>(R.id.profile_name)?.text?.toString() == name }?.also { found = it } != null
        }
        return found
    }
}
