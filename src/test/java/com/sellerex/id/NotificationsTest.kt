package com.sellerex.id

import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notifications that reach the game: push payloads it hands over, and frames on the live socket. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @After
    fun signOut() = forgetAccounts()

    @Test
    fun aFriendRequestPushShowsItsCardWhoseAcceptMakesFriends() {
        val token = IdServer.signUp("mia@example.test", "Mia", true)
        IdServer.signUp("ned@example.test", "Ned", true)
        val game = signedInGame("mia@example.test", token)
        SupercellId.setNotificationsAllowed(game, true)
        IdServer.requestFriend("ned@example.test", "mia@example.test")
        SupercellId.handleNotification(game, IdServer.pushesTo("mia@example.test").single())
        notificationCardView(R.id.acceptButton).performClick()
        GameLauncher.waitFor { IdServer.relationship("mia@example.test", "ned@example.test") == "friend" }
    }
}
