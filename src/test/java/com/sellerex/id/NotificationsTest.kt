/*
 * Tests how pushes that the game hands to SupercellId become notification cards, and how they
 * reach the game as messages in IdEngine.toldBack. Most tests sign a game in through allowedIn and
 * set up the other side on IdServer: a friend request, an invite, a promotion or a message. They
 * then hand over the latest push for an account and act on the card, checking IdServer's state,
 * toldBack or the intent the game started. The game field is shared by allowedIn, setUpGame and
 * the clean-up, which turns notifications off for that game and resets IdEngine's in-game friends
 * and offers flag.
 */
package com.sellerex.id

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import org.robolectric.annotation.Config
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The notifications that reach the game as push payloads that it hands over, and their cards. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Set by allowedIn, or by setUpGame in the test without an account; signOut reads it after
     * each test.
     */
    private lateinit var game: Activity

    @After
    fun signOut() {
        SupercellId.setNotificationsAllowed(game, false)
        // The main looper is run through before IdEngine is reset and the accounts are forgotten.
        ShadowLooper.idleMainLooper()
        IdEngine.ingameFriends.clear()
        IdEngine.personalisedOffers = false
        forgetAccounts()
    }

    /** The game starts signed in to the contact's new account, notifications allowed. */
    private fun allowedIn(contact: String, name: String) {
        // signUp returns the token that signedInGame uses to sign the game in.
        game = signedInGame(contact, IdServer.signUp(contact, name, true))
        SupercellId.setNotificationsAllowed(game, true)
    }

    /** The started activity's intent, as the game sees it. */
    private fun started() = Shadows.shadowOf(game).nextStartedActivity

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun aFriendRequestPushShowsItsCardWhoseAcceptByTouchMakesFriendsAndWhoseOkClosesIt() {
        IdServer.signUp("ned@example.test", "Ned", true)
        allowedIn("mia@example.test", "Mia")
        IdServer.requestFriend("ned@example.test", "mia@example.test")
        handOverLastPush(game, "mia@example.test")
        // The badge count must be 1 before the card is checked.
        GameLauncher.waitFor { "setNotificationBadge 1" in IdEngine.toldBack }
        val accept = notificationCardView(R.id.acceptButton)
        GameLauncher.waitFor { ShadowLooper.idleMainLooper(); accept.height > 0 }
        // The card holds the message and the buttons, and leaves the rest of the game's screen.
        val card = accept.rootView.findViewById<View>(R.id.dialogContainer)
        // At 640 dp and xxhdpi the screen is 1920 px high, so the card has to stay under 960 px.
        assertTrue(card.height < game.resources.displayMetrics.heightPixels / 2)
        for (id in listOf(R.id.messageTextView, R.id.rejectButton, R.id.acceptButton)) {
            assertTrue(card.findViewById<View>(id).showsWithinItsWindow())
        }
        assertEquals("Ned wants to be your friend", card.findViewById<TextView>(R.id.messageTextView).text.toString())
        accept.tap()
        GameLauncher.waitFor { IdServer.relationship("mia@example.test", "ned@example.test") == "friend" }
        val ok = card.findViewById<View>(R.id.okButton)
        GameLauncher.waitFor { ShadowLooper.idleMainLooper(); ok.isShown && ok.height > 0 }
        // After the accept, the same card shows the result and an OK button.
        assertEquals("You and Ned are now friends", card.findViewById<TextView>(R.id.messageTextView).text.toString())
        ok.tap()
        // The condition passes when there is no latest dialog or it is no longer showing.
        GameLauncher.waitFor { ShadowLooper.idleMainLooper(); ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    @Test
    fun aRequestAcceptedAndAFriendRemovedChangeTheGamesFriends() {
        IdServer.signUp("ned@example.test", "Ned", true)
        allowedIn("mia@example.test", "Mia")
        SupercellId.requestFriends()
        // friends 0 is the baseline, so the later friendsChanged counts are read against an empty
        // list.
        GameLauncher.waitFor { "friends 0" in IdEngine.toldBack }
        IdServer.requestFriend("mia@example.test", "ned@example.test")
        // The request goes from Mia to Ned and Ned accepts it, so the push to Mia reports one
        // friend.
        IdServer.acceptFriend("ned@example.test", "mia@example.test")
        handOverLastPush(game, "mia@example.test")
        GameLauncher.waitFor { "friendsChanged 1" in IdEngine.toldBack }
        IdServer.removeFriend("ned@example.test", "mia@example.test")
        handOverLastPush(game, "mia@example.test")
        GameLauncher.waitFor { "friendsChanged 0" in IdEngine.toldBack }
    }

    /** Mia, a friend, invites Ned, whose game shows the invitation's card. */
    private fun invitationCard(): View {
        IdServer.signUp("mia@example.test", "Mia", true)
        allowedIn("ned@example.test", "Ned")
        IdServer.befriend("mia@example.test", "ned@example.test")
        IdServer.inviteToPlay("mia@example.test", "ned@example.test", "duel")
        handOverLastPush(game, "ned@example.test")
        return notificationCardView(R.id.snoozeButton)
    }

    @Test
    fun anInvitationSwipedAwayIsDeclinedAndTheInvitersGameIsTold() {
        var card = invitationCard()
        // This climbs the parents until the next one is the view with id root, so card ends as
        // root's direct child and the swipe goes to the whole card.
        while (card.parent.let { it is View && it.id != R.id.root }) card = card.parent as View
        val start = SystemClock.uptimeMillis()
        // Four events, 20 ms apart at x = 50, move y from 300 to 150, 0 and -100: an upward swipe
        // of 400 px in 60 ms.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to -100f)
            .forEachIndexed { i, (action, y) -> card.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, action, 50f, y, 0)) }
        // Advances the clock by a second, so the card's dismissal runs before the server is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        GameLauncher.waitFor { IdServer.invitesToPlay.isEmpty() }
        // The inviter's device (this game here) gets the answer.
        handOverLastPush(game, "mia@example.test")
        GameLauncher.waitFor { "inviteToPlayRejected " + IdServer.profileOf("ned@example.test").getString("scid") in IdEngine.toldBack }
    }

    @Test
    fun anInvitationsMuteOpensTheMuteDialog() {
        // The view found under snoozeButton is cast to ImageButton; the cast throws
        // ClassCastException if it is another type.
        val mute = invitationCard() as ImageButton
        GameLauncher.waitFor { texts(mute.rootView).containsAll(listOf("Mia invites you to a duel.", "Play")) }
        // The mute button shows its image on the card, within the screen.
        GameLauncher.waitFor { ShadowLooper.idleMainLooper(); mute.drawable != null }
        assertTrue(mute.showsWithinItsWindow())
        mute.performClick()
        GameLauncher.waitFor { ShadowDialog.getLatestDialog() is quadenor.QuadeNorDialog }
    }

    @Test
    fun theAddInGameFriendsCardIsAcknowledgedAndOpensTheInGameFriends() {
        IdServer.signUp("bea@example.test", "Bea", true)
        // The in-game friend is registered before sign-in, so it exists when the suggestion push
        // arrives.
        IdEngine.ingameFriends += IdIngameFriend("g-bea", IdServer.profileOf("bea@example.test").getString("scid"), "Bea", null, null, false)
        allowedIn("mia@example.test", "Mia")
        val token = IdServer.suggestIngameFriends("mia@example.test")
        handOverLastPush(game, "mia@example.test")
        notificationCardView(R.id.button).performClick()
        // The button press must acknowledge the suggestion's token as "add" and start
        // MainActivity.
        GameLauncher.waitFor { "add $token" in IdServer.acknowledged }
        assertEquals(MainActivity::class.java.name, started().component?.className)
    }

    @Test
    fun thePendingRequestsCardOfAGameWithoutAnAccountConnectsIt() {
        IdServer.signUp("bea@example.test", "Bea", true)
        // The request is addressed to the game's playerId, not to an account.
        IdServer.requestGameFriend("bea@example.test", IdEngine.playerId)
        game = setUpGame()
        SupercellId.setNotificationsAllowed(game, true)
        // No account is signed in, so the push is taken directly by playerId and must be the only
        // one.
        val push = IdServer.pushesToGame(IdEngine.playerId).single()
        SupercellId.handleNotification(game, push)
        notificationCardView(R.id.connectButton).performClick()
        GameLauncher.waitFor { IdServer.acknowledged.any { it.startsWith("connect ") } }
        assertEquals(MainActivity::class.java.name, started().component?.className)
    }

    @Test
    fun aPromotionThatThePlayerAllowsIsAcknowledgedAndOpensItsLink() {
        // Personalised offers are allowed before sign-in; signOut turns them off again.
        IdEngine.personalisedOffers = true
        allowedIn("mia@example.test", "Mia")
        val token = IdServer.sendPromotion("mia@example.test", "https://example.test/offer")
        handOverLastPush(game, "mia@example.test")
        val accept = notificationCardView(R.id.acceptButton)
        GameLauncher.waitFor { texts(accept.rootView).containsAll(listOf("A new offer is waiting for you in the game.", "Open", "Not now")) }
        accept.performClick()
        // The started intent's data must be the promotion link; the acknowledgement of its token
        // may arrive later.
        assertEquals("https://example.test/offer", started().dataString)
        GameLauncher.waitFor { "link $token" in IdServer.acknowledged }
    }

    @Test
    fun aMessagesButtonOpensItsLink() {
        allowedIn("mia@example.test", "Mia")
        IdServer.sendMessage("mia@example.test", "custom_message", "custom_btn", "https://example.test/news")
        handOverLastPush(game, "mia@example.test")
        notificationCardView(R.id.button).performClick()
        // The message's button must start an intent whose data is the sent link.
        assertEquals("https://example.test/news", started().dataString)
    }
}
