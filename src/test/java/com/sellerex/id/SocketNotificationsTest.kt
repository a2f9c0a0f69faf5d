/*
 * Tests notifications that arrive as frames on the live socket rather than as pushes: a friend
 * request and an in-game friend suggestion each show a card. Each test allows notifications,
 * preloads and goes online, then waits until NotificationSocket reports an open socket before the
 * server sends anything, so no frame is sent before a socket exists. After each test the SDK goes
 * offline and waits for the socket to close, so the next test starts without one.
 */
package com.sellerex.id

import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.engine.NotificationSocket
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Notifications on the live socket, which the remote configuration turns on for the class (fetched once, by its first test). */
@RunWith(RobolectricTestRunner::class)
class SocketNotificationsTest {
    @Before
    fun socketOn() {
        IdServer.conf["webSocket"] = true
        IdServer.conf["webSocketNotifications"] = true
    }

    @After
    fun offline() {
        SupercellId.setOnline(false)
        GameLauncher.waitFor { NotificationSocket.open.isEmpty() }
        // IdEngine.ingameFriends is shared by the tests, so it is cleared after each one.
        IdEngine.ingameFriends.clear()
        forgetAccounts()
    }

    @Test
    fun aFriendRequestFrameOnTheSocketShowsItsCard() {
        val token = IdServer.signUp("mia@example.test", "Mia", true)
        IdServer.signUp("ned@example.test", "Ned", true)
        val game = signedInGame("mia@example.test", token)
        SupercellId.setNotificationsAllowed(game, true)
        SupercellId.preload()
        SupercellId.setOnline(true)
        GameLauncher.waitFor { NotificationSocket.open.isNotEmpty() }
        IdServer.requestFriend("ned@example.test", "mia@example.test")
        // The card is found by its accept button.
        notificationCardView(R.id.acceptButton)
    }

    @Test
    fun anAddInGameFriendsFrameShowsItsCardWhoseTapAcknowledgesItsToken() {
        val token = IdServer.signUp("mia@example.test", "Mia", true)
        IdServer.signUp("bea@example.test", "Bea", true)
        // Bea is listed as an in-game friend under her server scid, with the game id g-bea.
        IdEngine.ingameFriends += IdIngameFriend("g-bea", IdServer.profileOf("bea@example.test").getString("scid"), "Bea", null, null, false)
        val game = signedInGame("mia@example.test", token)
        SupercellId.setNotificationsAllowed(game, true)
        SupercellId.preload()
        SupercellId.setOnline(true)
        GameLauncher.waitFor { NotificationSocket.open.isNotEmpty() }
        val suggestion = IdServer.suggestIngameFriends("mia@example.test")
        notificationCardView(R.id.button).performClick()
        // Tapping the card acknowledges the suggestion with the server, recorded as "add" followed
        // by the suggestion's token.
        GameLauncher.waitFor { "add $suggestion" in IdServer.acknowledged }
    }
}
