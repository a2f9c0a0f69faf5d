package com.sellerex.id

import android.view.View
import app.notification.NotificationDialog
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The notifications that reach the game: push payloads it hands over, and frames on the live socket. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @After
    fun signOut() = forgetAccounts()

    @Test
    fun aFriendRequestPushShowsItsCardWhoseAcceptMakesFriends() {
        val token = IdServer.signUp("mia@example.test", "Mia", true)
        IdServer.signUp("ned@example.test", "Ned", true)
        val game = GameLauncher.launch()
        SupercellId.setupWithDelegate(game, IdEngine(game), null)
        SupercellId.accountBound(token, token, "mia@example.test", null, true)
        SupercellId.setNotificationsAllowed(game, true)
        IdServer.requestFriend("ned@example.test", "mia@example.test")
        SupercellId.handleNotification(game, IdServer.pushesTo("mia@example.test").single())
        lateinit var card: View
        GameLauncher.waitFor {
            (ShadowDialog.getLatestDialog() as? NotificationDialog)?.window?.decorView?.findViewById<View>(R.id.acceptButton)?.also { card = it } != null
        }
        card.performClick()
        GameLauncher.waitFor { IdServer.relationship("mia@example.test", "ned@example.test") == "friend" }
    }
}
