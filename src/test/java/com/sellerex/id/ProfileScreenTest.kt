/*
 * Opens a signed-in MainActivity against IdServer and checks the profile screen under Robolectric.
 * Tests cover its friends and games tabs, a game's page of scores and passes, in-game friend
 * requests, the head's buttons and tabs, back pressed during a page transition, and the avatar
 * editor. Each test first shapes the server's state (sign-ups, connected games, friendships,
 * scores, purchases), then drives views by clicks or taps. It then waits on fragments or on the
 * server for the outcome. The accounts and the shared IdServer.newGames set are reset after every
 * test.
 */
package com.sellerex.id

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import org.junit.Test
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.dialog.ChoiceDialog
import com.sellerex.id.ui.MainActivity
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.ui.profile.ProfileFragment
import org.robolectric.annotation.Config
import com.sellerex.id.ui.profilepiceditor.ProfilePicEditorFragment
import org.junit.runner.RunWith
import android.view.ViewGroup
import com.sellerex.id.ui.messages.MessagesFragment
import com.sellerex.id.ui.settings.SettingsFragment
import org.robolectric.RobolectricTestRunner
import com.sellerex.id.ui.BackStack
import kotlinx.coroutines.CompletableDeferred

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @After
    fun reset() {
        // IdServer.newGames is shared state. Clearing it keeps "third" from being marked new in
        // any later test.
        forgetAccounts()
        IdServer.newGames.clear()
    }

    @Test
    fun theProfileShowsFriendsAndConnectedGamesFromTheServerAndANewGamesRowRevealsItsPage() {
        val token = IdServer.signUp("ann@example.test", "Ann", true)
        // Ann is connected to the game "other"; Bob to "third", which is then listed as new. Ann
        // is friends with Bob and Cid but not connected to "third".
        IdServer.connectGame(token, "other", "Annie")
        IdServer.connectGame(IdServer.signUp("bob@example.test", "Bob", true), "third", "Bobby")
        IdServer.newGames.add("third")
        IdServer.signUp("cid@example.test", "Cid", true)
        IdServer.befriend("ann@example.test", "bob@example.test")
        IdServer.befriend("ann@example.test", "cid@example.test")
        val window = openSignedIn("ann@example.test", token)
        val root = window.window.decorView
        // The view tree is laid out at 1080x1920 on each check, so the friends' rows exist before
        // their texts are read.
        GameLauncher.waitFor { root.layOut(1080, 1920); texts(root).containsAll(listOf("Bob", "Cid")) }
        val games = window.findViewById<RecyclerView>(R.id.gamesList)
        // The games list must hold at least three items before the tab is switched.
        GameLauncher.waitFor { (games.adapter?.itemCount ?: 0) >= 3 }
        // The tab pager is switched to page 1 by setting currentItem directly, not by touch.
        window.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single().requireView().findViewById<ViewPager>(R.id.tab_pager).currentItem = 1
        // The first row must show its new-game image before it is clicked. Layout runs on every
        // check so the row exists.
        GameLauncher.waitFor { root.layOut(1080, 1920); games.getChildAt(0)?.findViewById<View>(R.id.newSystemImageView) != null }
        // Clicking the row must open a GameFragment, which the next wait checks for.
        games.getChildAt(0).findViewById<View>(R.id.systemRowView).performClick()
        GameLauncher.waitFor { window.supportFragmentManager.fragments.any { it is GameFragment } }
        // The new game was seen: it is marked new no more.
        assertEquals(setOf("third"), SupercellId.sharedServices.clientStateStore.value?.seenNewGames)
    }

    @Test
    fun aGamesPageShowsItsPlayersBestScoreFirstThePlayersOwnRowAndTheirPasses() {
        val token = IdServer.signUp("ann@example.test", "Ann", true)
        IdServer.connectGame(token, IdEngine.game, "Annie")
        // Ann scores 120 and her friend Bob scores 300. Ann's pass_1 purchase is what the page's
        // pass count reflects.
        IdServer.setScore("ann@example.test", IdEngine.game, 120)
        IdServer.connectGame(IdServer.signUp("bob@example.test", "Bob", true), IdEngine.game, "Bobby")
        IdServer.setScore("bob@example.test", IdEngine.game, 300)
        IdServer.befriend("ann@example.test", "bob@example.test")
        IdServer.buy("ann@example.test", "pass_1", null)
        val window = openSignedIn("ann@example.test", token)
        // The profile must have loaded before the game's entry is shown.
        GameLauncher.waitFor { SupercellId.sharedServices.profile().value?.latestProfile != null }
        window.showEntry(GameFragment.BackStackEntry(null, IdEngine.game))
        val list = window.shown<GameFragment>().requireView().findViewById<RecyclerView>(R.id.game_list)
        // Each player must show their name, nickname and score, and Ann's pass must be counted.
        GameLauncher.waitFor { list.layOut(1080, 1920); texts(list).containsAll(listOf("Bob", "Bobby", "300", "Ann", "Annie", "120", "\u00d71")) }
        // Text order follows row order. Bob's 300 beats Ann's 120, so his name comes first.
        assertTrue(texts(list).indexOf("Bob") < texts(list).indexOf("Ann"))
        GameLauncher.waitFor { window.shown<GameFragment>().requireView().findViewById<ImageView>(R.id.gameIconView).drawable != null }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun anInGameFriendRequestShowsItsGameAccountUnderItsHeadingAndATouchCancelsIt() {
        val token = IdServer.signUp("gus@example.test", "Gus", true)
        IdServer.signUp("hil@example.test", "Hil", true)
        IdServer.befriend("gus@example.test", "hil@example.test")
        // Gus, already friends with Hil, sends a request to the game account "g-dot". Cancelling
        // it must empty his requests on the server.
        IdServer.requestGameFriend("gus@example.test", "g-dot")
        val window = openSignedIn("gus@example.test", token)
        val root = window.window.decorView
        // The row's name follows the game's icon, once that is loaded.
        GameLauncher.waitFor { root.drawFrames(16); texts(root).any { it.endsWith(" g-dot") } }
        // The request must be listed under the "Sent requests" heading.
        assertTrue("Sent requests" in texts(root))
        window.awaitTouches()
        root.findViewById<View>(R.id.cancelRequestButton).tap()
        // The tap must remove the request on the server, not only the row.
        GameLauncher.waitFor { IdServer.appAccountRequestsOf("gus@example.test").isEmpty() }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun inPortraitTheHeadShowsTheNameAndItsTabsSettingsMessagesAndAvatarTakeTouches() {
        val token = IdServer.signUp("ivo@example.test", "Ivo", true)
        val window = openSignedIn("ivo@example.test", token)
        GameLauncher.waitFor { SupercellId.sharedServices.profile().value?.latestProfile != null }
        window.awaitTouches()
        // The head's name view must lie within the window and hold the account's name.
        assertTrue(window.findViewById<View>(R.id.head_profile_name).let { it.showsWithinItsWindow() && "Ivo" in texts(it) })
        val tabs = window.findViewById<ViewGroup>(R.id.head_tab_bar)
        tabs.getChildAt(1).tap()
        // A tap on the head's second tab must move the pager to page 1.
        assertEquals(1, window.findViewById<ViewPager>(R.id.tab_pager).currentItem)
        // Each head button is paired with the page it opens. Back must remove that page before the
        // next button is tried.
        for ((button, page) in listOf(R.id.head_settings_button to SettingsFragment::class.java, R.id.head_messages_button to MessagesFragment::class.java,
                R.id.head_profile_image to ProfilePicEditorFragment::class.java)) {
            // Each wait lets the frames pass in which the window's panels move.
            GameLauncher.waitFor { window.window.decorView.drawFrames(16); window.findViewById<View>(button)?.isShown == true }
            window.awaitTouches()
            window.findViewById<View>(button).tap()
            GameLauncher.waitFor { window.window.decorView.drawFrames(16); window.supportFragmentManager.fragments.any { page.isInstance(it) } }
            window.onBackPressed()
            GameLauncher.waitFor { window.window.decorView.drawFrames(16); window.supportFragmentManager.fragments.none { page.isInstance(it) } }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun backBeforeTheMainThreadHearsThatAPageHasOpenedReturnsToTheProfileWithItsHead() {
        val token = IdServer.signUp("ida@example.test", "Ida", true)
        val window = openSignedIn("ida@example.test", token)
        window.awaitTouches()
        // The opening's end is held back, as a busy main thread holds it, until back is pressed.
        val moving = BackStack.DefaultTransition()
        val ended = CompletableDeferred<Unit>()
        window.backStack.show(SettingsFragment.BackStackEntry(), object : BackStack.Transition by moving {
            override val job = ended
            override val isActive get() = ended.isActive
        })
        // The animation itself has finished here, while the wrapper still reports the opening as
        // active.
        GameLauncher.waitFor { window.window.decorView.drawFrames(16); !moving.isActive }
        // The opening is completed and back is pressed right after, before any frame is drawn in
        // between.
        ended.complete(Unit)
        window.onBackPressed()
        GameLauncher.waitFor { window.window.decorView.drawFrames(16); window.supportFragmentManager.fragments.none { it is SettingsFragment } }
        // After returning, the head's settings button must be shown again.
        assertTrue(window.findViewById<View>(R.id.head_settings_button)?.isShown == true)
    }

    @Test
    @Config(qualifiers = "land")
    fun theHeadsAvatarOpensTheEditorWhoseSaveReachesTheServer() {
        val window = openAvatarEditor("eve@example.test")
        assertTrue("Edit picture" in texts(window.shown<ProfilePicEditorFragment>().requireView()))
        window.findViewById<View>(R.id.saveButton).performClick()
        // Save must send the second portrait picked in openAvatarEditor, so the server image must
        // start with "portrait_2".
        GameLauncher.waitFor { IdServer.profileOf("eve@example.test").getJSONObject("avatarImage").getString("image").startsWith("portrait_2") }
    }

    @Test
    @Config(qualifiers = "land")
    fun leavingTheEditorWithAChangeAsksAndDiscardKeepsTheAvatar() {
        val window = openAvatarEditor("dan@example.test")
        window.findViewById<View>(R.id.navigation_back_button).performClick()
        // Leaving with a changed avatar must raise a ChoiceDialog instead of closing the editor.
        val dialog = window.shown<ChoiceDialog>()
        dialog.click(R.id.cancelButton)
        GameLauncher.waitFor { window.supportFragmentManager.fragments.none { it is ProfilePicEditorFragment } }
        // After Cancel, the editor closes and the server keeps the first portrait; only the part
        // before ':' is compared.
        assertEquals("portrait_1", IdServer.profileOf("dan@example.test").getJSONObject("avatarImage").getString("image").substringBefore(':'))
    }

    /** The signed-in account's head avatar opens the editor, where the second portrait is picked. */
    private fun openAvatarEditor(contact: String): MainActivity {
        // Every account made here is named "Eve", whatever contact is passed.
        val token = IdServer.signUp(contact, "Eve", true)
        val window = openSignedIn(contact, token)
        val root = window.window.decorView
        GameLauncher.waitFor { SupercellId.sharedServices.profile().value?.latestProfile != null }
        window.findViewById<View>(R.id.head_profile_image).performClick()
        lateinit var avatars: RecyclerView
        GameLauncher.waitFor {
            // This layout size matches the landscape qualifiers of the tests that call this
            // helper.
            root.layOut(1920, 1080)
            // A missing fragment, view or list counts as 0 children. More than one child is needed
            // because child 1 is clicked next, and the list is kept in avatars on the way.
            window.supportFragmentManager.fragments.filterIsInstance<ProfilePicEditorFragment>().firstOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.avatar_images)?.also { avatars = it }?.childCount ?: 0 > 1
        }
        avatars.getChildAt(1).performClick()
        return window
    }
}
