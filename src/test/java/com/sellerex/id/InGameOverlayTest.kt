/*
 * Tests the windows the game opens over play: inviting online friends to play, add-friends with
 * its request count and requests page, public profiles, and links that accept an invitation. Each
 * test signs accounts up on IdServer and opens the window signed in, with a lambda that presents
 * the screen. It redraws and waits until rows show their texts, then clicks. Finally it checks the
 * server's records (invitesToPlay, relationship) and the messages in IdEngine.toldBack. The
 * server's accounts and invitations outlive a test, so signOut clears them after each one.
 */
package com.sellerex.id

import android.view.View
import com.sellerex.id.ui.MainActivity
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.ingame.addfriends.IngameFriendRequestsFragment
import app.dialog.InfoDialog
import android.widget.TextView
import org.junit.After
import android.net.Uri
import org.robolectric.Shadows
import org.junit.Assert.assertEquals
import org.junit.Test
import android.content.pm.PackageManager
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The windows that the game opens over its play: adding friends, their requests and inviting them to play. */
@RunWith(RobolectricTestRunner::class)
class InGameOverlayTest {
    /**
     * Runs after every test, even a failed one, so accounts and invitations don't carry into the
     * next test.
     */
    @After
    fun signOut() {
        forgetAccounts()
        IdServer.invitesToPlay.clear()
    }

    @Test
    fun invitingAllOnlineFriendsSendsEachToTheServerAndTellsTheGame() {
        // Cleared, so the single() below sees only this test's "invitedToPlay" message.
        IdEngine.toldBack.clear()
        val token = IdServer.signUp("eda@example.test", "Eda", true)
        // friends holds the scids of fay, gus and hal in that order, so indexes 0 and 1 are fay
        // and gus.
        val friends = listOf("fay", "gus", "hal").map { name ->
            IdServer.signUp("$name@example.test", name, true)
            IdServer.befriend("eda@example.test", "$name@example.test")
            IdServer.profileOf("$name@example.test").getString("scid")
        }
        // Only fay and gus play the game, so the list shows them and not hal.
        IdServer.play("fay@example.test", IdEngine.game)
        IdServer.play("gus@example.test", IdEngine.game)
        val window = openSignedIn("eda@example.test", token) { SupercellId.presentInviteToPlay(it, "duel") }
        val list = window.shown<IngameInviteToPlayFragment>().requireView().findViewById<RecyclerView>(R.id.friendsList)
        val root = window.window.decorView
        // Each check first calls nextFrame on the root, so the texts are read after a new frame
        // rather than once.
        GameLauncher.waitFor { root.nextFrame(1080, 1920); texts(list).containsAll(listOf("fay", "gus")) }
        assertEquals(false, "hal" in texts(list))
        list.findViewById<View>(R.id.invite_all_button).performClick()
        // Inviting all sends one invitation per listed friend: 2 here.
        GameLauncher.waitFor { IdServer.invitesToPlay.size == 2 }
        val eda = IdServer.profileOf("eda@example.test").getString("scid")
        // Each invitation is recorded as "inviter invitee type", for example Eda's scid, then
        // Fay's, then "duel".
        assertEquals(setOf("$eda ${friends[0]} duel", "$eda ${friends[1]} duel"), IdServer.invitesToPlay.toSet())
        // The game gets one message listing the invited scids joined by commas, compared as a set,
        // so their order doesn't matter.
        assertEquals(setOf(friends[0], friends[1]), IdEngine.toldBack.single { it.startsWith("invitedToPlay ") }.removePrefix("invitedToPlay ").split(",").toSet())
        // After inviting, the window finishes by itself.
        GameLauncher.waitFor { window.isFinishing }

        // Fay's device is told; the card's button opens the link that accepts the invitation.
        val game = GameLauncher.current()
        SupercellId.setNotificationsAllowed(game, true)
        // Fay's device gets the last push, with notifications allowed on the game.
        handOverLastPush(game, "fay@example.test")
        notificationCardView(R.id.button).performClick()
        // The activity the card's button starts carries a link whose scid_invite_type is the
        // invitation's type, "duel".
        assertEquals("duel", Uri.parse(Shadows.shadowOf(game).nextStartedActivity.dataString).getQueryParameter("scid_invite_type"))
    }

    @Test
    fun aFriendWhoLeftTheGameBeforeTheInviteIsReportedToTheGameAsFailed() {
        IdEngine.toldBack.clear()
        val token = IdServer.signUp("ida@example.test", "Ida", true)
        IdServer.signUp("jay@example.test", "jay", true)
        IdServer.befriend("ida@example.test", "jay@example.test")
        IdServer.play("jay@example.test", IdEngine.game)
        val window = openSignedIn("ida@example.test", token) { SupercellId.presentInviteToPlay(it, "duel") }
        val list = window.shown<IngameInviteToPlayFragment>().requireView().findViewById<RecyclerView>(R.id.friendsList)
        // Jay is listed while he plays.
        GameLauncher.waitFor { window.window.decorView.nextFrame(1080, 1920); "jay" in texts(list) }
        // He stops playing after the list has shown him, so his row still offers an invite that
        // the server can no longer accept.
        IdServer.play("jay@example.test", null)
        list.findViewById<View>(R.id.inviteButton).performClick()
        val jay = IdServer.profileOf("jay@example.test").getString("scid")
        // The failure reaches the game with Jay's scid.
        GameLauncher.waitFor { "inviteToPlayFailed $jay" in IdEngine.toldBack }
        // No invitation is recorded for a friend who isn't playing.
        assertEquals(0, IdServer.invitesToPlay.size)
    }

    @Test
    fun aLinkThatAcceptsAnInviteTellsTheGameAndCloses() {
        IdEngine.toldBack.clear()
        val game = setUpGame()
        // A link with scid_action=accept_invite makes the game hear the accepted invite type, then
        // the dismissal, as the last 2 messages in that order.
        SupercellId.present(game, null, "https://link.example.test/?scid_action=accept_invite&scid_invite_type=duel&scid_inviter=a1&scid_invitee=b2")
        assertEquals(listOf("inviteToPlayAccepted duel", "windowDidDismiss"), IdEngine.toldBack.takeLast(2))
    }

    @Test
    fun addFriendsShowsMyNameAndTheRequestsWhoseAcceptMakesFriends() {
        val token = IdServer.signUp("kai@example.test", "Kai", true)
        IdServer.signUp("lou@example.test", "Lou", true)
        // Lou's request makes Kai's add-friends badge read "1".
        IdServer.requestFriend("lou@example.test", "kai@example.test")
        val window = openSignedIn("kai@example.test", token) { IdEngine.present("add-friends") }
        val add = window.shown<IngameAddFriendsFragment>()
        // Waits until both Kai's name and the badge's count are shown.
        GameLauncher.waitFor { add.requireView().let { texts(it).contains("Kai") && it.findViewById<TextView>(R.id.friend_requests_notification).text == "1" } }
        add.click(R.id.my_code_info_button)
        window.shown<InfoDialog>()
        add.click(R.id.friend_requests)
        val requests = window.shown<IngameFriendRequestsFragment>().requireView()
        GameLauncher.waitFor { requests.nextFrame(1080, 1920); "Lou" in texts(requests) }
        requests.findViewById<View>(R.id.confirmButton).performClick()
        // Confirming Lou's request makes them friends on the server.
        GameLauncher.waitFor { IdServer.relationship("kai@example.test", "lou@example.test") == "friend" }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun addFriendsRowsShowTheirWordsAndATouchOnARequestersNameOpensTheirProfile() {
        // The package manager reports a camera, and the scan row is among the rows checked below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val (window, add) = addFriendsWithARequest("mae", "ned")
        for (row in listOf(R.id.scan_friends_code, R.id.share_invite, R.id.friend_requests)) {
            // Each row must show within its window and have some text longer than 3 characters: a
            // 4-letter word passes, an empty or 3-letter text doesn't.
            add.findViewById<View>(row).let { assertTrue(it.showsWithinItsWindow() && texts(it).any { text -> text.length > 3 }) }
        }
        window.awaitTouches()
        add.findViewById<View>(R.id.friend_requests).tap()
        val requests = window.shown<IngameFriendRequestsFragment>().requireView()
        val list = requests.findViewById<RecyclerView>(R.id.invitesList)
        GameLauncher.waitFor { window.window.decorView.drawFrames(16); "Ned" in texts(list) }
        window.awaitTouches()
        // The tap goes on the name label of the row showing Ned.
        rowWith(list, "Ned").findViewById<View>(R.id.friendNameLabel).tap()
        window.shown<PublicProfileFragment>()
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the name's size, as the start command draws it
    fun inLandscapeTheRequestsPagesHeadShowsTheNameWholeOnOneLineAndATouchOnItsMyCodeInfoShowsThePopup() {
        val (window, add) = addFriendsWithARequest("ola", "pat")
        window.awaitTouches()
        add.findViewById<View>(R.id.friend_requests).tap()
        val requests = window.shown<IngameFriendRequestsFragment>().requireView()
        GameLauncher.waitFor { window.window.decorView.drawFrames(16); "Pat" in texts(requests) }
        // More frames are drawn so the head's layout settles before it is measured.
        window.window.decorView.drawFrames(1000)
        // The name and the picture's online dot lie within the head's content, which the column shows whole.
        val name = window.findViewById<TextView>(R.id.head_profile_name)
        // "ola" was capitalised to "Ola" at sign-up.
        assertEquals("Ola", name.text.toString())
        assertEquals(1, name.lineCount)
        val content = name.parent as View
        for (view in listOf(name, window.findViewById<View>(R.id.head_online_status_indicator))) {
            // x is relative to the content view, so each right edge must end inside the padding;
            // for example, with width 300 and paddingEnd 16, x + width must be 284 or less.
            assertTrue(view.x + view.width <= content.width - content.paddingEnd)
        }
        // The content's inner right edge in the window lies at or left of where the requests page
        // starts, so the head's column ends before that page.
        assertTrue(content.locationInWindow[0] + content.width - content.paddingEnd <= requests.locationInWindow[0])
        window.awaitTouches()
        window.findViewById<View>(R.id.head_my_code_info_button).tap()
        window.shown<InfoDialog>()
    }

    /** The player signs up with a friend request from the requester (both named by their emails' first part) and opens add-friends, once it counts the request. */
    private fun addFriendsWithARequest(player: String, requester: String): Pair<MainActivity, View> {
        val token = IdServer.signUp("$player@example.test", player.replaceFirstChar { it.uppercase() }, true)
        IdServer.signUp("$requester@example.test", requester.replaceFirstChar { it.uppercase() }, true)
        IdServer.requestFriend("$requester@example.test", "$player@example.test")
        val window = openSignedIn("$player@example.test", token) { IdEngine.present("add-friends") }
        val add = window.shown<IngameAddFriendsFragment>().requireView()
        // Waits until the request's count reaches the badge, so callers can rely on it being
        // shown.
        GameLauncher.waitFor { add.findViewById<TextView>(R.id.friend_requests_notification).text == "1" }
        window.window.decorView.drawFrames(1000)
        return window to add
    }
}
