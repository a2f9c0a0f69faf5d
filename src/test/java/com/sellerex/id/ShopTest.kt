/*
 * Tests the shop items sold to ID accounts against IdServer: claiming and completing a claim,
 * donating a pass to a friend from the game page, accepting and declining donations, and the
 * pushes for purchases and donations. The engine's replies are read as space-separated strings in
 * IdEngine.toldBack: a call name followed by its values, with "null" for an absent value. Server
 * state is checked through IdServer.itemsOf, whose items each carry a status. Accounts are
 * forgotten and showsDonations is reset after each test, since both outlive a single test.
 */
package com.sellerex.id

import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import org.junit.After
import dialog.ConfirmDialog
import org.robolectric.shadows.ShadowDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.ui.game.donate.DonateFragment
import com.sellerex.id.ui.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The game's calls on the items that its shop sold to ID accounts. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    @After
    fun signOut() {
        forgetAccounts()
        IdEngine.showsDonations = false
    }

    @Test
    fun aClaimNeedsASignedInAccountThenGivesTheGameATokenWhoseCompletionTakesTheItem() {
        IdEngine.toldBack.clear()
        val game = setUpGame()
        SupercellId.claimShopItem("pass_1")
        // With no bound account, the claim is answered at once with no token and the error
        // not_logged_in.
        assertEquals("claimShopItemResult pass_1 null not_logged_in", IdEngine.toldBack.last())

        val token = IdServer.signUp("lea@example.test", "Lea", true)
        // A null third argument makes this a plain purchase; a friend's email in that place makes
        // it a donation to that friend, as the later tests use it.
        IdServer.buy("lea@example.test", "pass_1", null)
        SupercellId.accountBound(token, token, "lea@example.test", null, true)
        SupercellId.claimShopItem("pass_1")
        lateinit var claimToken: String
        GameLauncher.waitFor {
            // A successful reply reads "claimShopItemResult pass_1 <token> null". Split on spaces,
            // index 2 is the claim token and the trailing null is the absent error.
            IdEngine.toldBack.firstOrNull { it.startsWith("claimShopItemResult pass_1 ") && it.endsWith(" null") }?.also { claimToken = it.split(" ")[2] } != null
        }
        SupercellId.completeClaimShopItem(claimToken)
        GameLauncher.waitFor { "completeClaimShopItemResult $claimToken null" in IdEngine.toldBack }
        // Completing the claim takes the item off the account, leaving it with no items.
        assertEquals(0, IdServer.itemsOf("lea@example.test").length())
    }

    @Test
    fun theGamePagesDonateSendsAPassToTheFriendChosen() {
        val token = IdServer.signUp("ola@example.test", "Ola", true)
        IdServer.signUp("pia@example.test", "Pia", true)
        IdServer.befriend("ola@example.test", "pia@example.test")
        IdServer.buy("ola@example.test", "pass_3", null)
        val window = openSignedIn("ola@example.test", token)
        // The root is laid out by hand at 1080 by 1920 inside each wait, so lists and buttons get
        // sizes and their rows are created.
        val root = window.window.decorView
        // Item 1 of the profile pager is the games tab.
        window.shown<ProfileFragment>().requireView().findViewById<ViewPager>(R.id.tab_pager).currentItem = 1
        val games = window.findViewById<RecyclerView>(R.id.gamesList)
        GameLauncher.waitFor { root.layOut(1080, 1920); games.findViewById<View>(R.id.systemRowView) != null }
        games.findViewById<View>(R.id.systemRowView).performClick()
        window.shown<GameFragment>().click(R.id.donate_button)
        val donate = window.shown<DonateFragment>()
        GameLauncher.waitFor { "Give a season pass" in texts(donate.requireView()) }
        lateinit var button: View
        // The button is captured only once it exists and is enabled, so the click below acts on an
        // enabled button.
        GameLauncher.waitFor {
            root.layOut(1080, 1920)
            donate.requireView().findViewById<View>(R.id.donateButton)?.takeIf { it.isEnabled }?.also { button = it } != null
        }
        button.performClick()
        GameLauncher.waitFor { IdServer.itemsOf("pia@example.test").length() == 1 }
        // The donated pass sits in the friend's items with status RECEIVE_PENDING.
        assertEquals("RECEIVE_PENDING", IdServer.itemsOf("pia@example.test").getJSONObject(0).getJSONObject("status").getString("status"))
    }

    @Test
    @Config(qualifiers = "land")
    fun aDonationThatTheWindowLoadedIsAcceptedForTheGameAndMovesToTheAccount() {
        IdEngine.toldBack.clear()
        val token = IdServer.signUp("max@example.test", "Max", true)
        IdServer.signUp("ned@example.test", "Ned", true)
        IdServer.befriend("max@example.test", "ned@example.test")
        val id = IdServer.buy("ned@example.test", "pass_2", "max@example.test")
        val window = openSignedIn("max@example.test", token)
        // The window is expected to report setShopItems with these values before the donation is
        // answered.
        GameLauncher.waitFor { "setShopItems 0 1" in IdEngine.toldBack }
        SupercellId.respondToDonation(window, id, true)
        GameLauncher.waitFor { "respondToDonationResult $id null" in IdEngine.toldBack }
        // Accepting moves the pass: Max holds it as AVAILABLE, and Ned, the buyer, holds none.
        assertEquals("AVAILABLE", IdServer.itemsOf("max@example.test").getJSONObject(0).getJSONObject("status").getString("status"))
        assertEquals(0, IdServer.itemsOf("ned@example.test").length())
    }

    @Test
    fun aPurchasePushTellsTheGameItsProductsAndADonationPushShowsItsCardWhoseDeclineAsksFirst() {
        IdEngine.toldBack.clear()
        val token = IdServer.signUp("oda@example.test", "Oda", true)
        IdServer.signUp("pim@example.test", "Pim", true)
        IdServer.befriend("oda@example.test", "pim@example.test")
        val game = signedInGame("oda@example.test", token)
        // Notifications are allowed so that the pushes handed over below reach the game.
        SupercellId.setNotificationsAllowed(game, true)
        IdServer.buy("oda@example.test", "pass_5", null)
        handOverLastPush(game, "oda@example.test")
        // The purchase push is expected to tell the game the product and a count of 1.
        assertEquals("purchasesReceivedNotification pass_5 1", IdEngine.toldBack.last())

        IdServer.buy("pim@example.test", "pass_6", "oda@example.test")
        handOverLastPush(game, "oda@example.test")
        // Declining goes through a confirmation dialog, whose OK button is clicked next.
        notificationCardView(R.id.rejectButton).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.okButton).performClick()
        // A declined donation goes back to the giver as AVAILABLE, which leaves Oda with only her
        // own pass_5.
        GameLauncher.waitFor { IdServer.itemsOf("oda@example.test").length() == 1 }
        assertEquals("AVAILABLE", IdServer.itemsOf("pim@example.test").getJSONObject(0).getJSONObject("status").getString("status"))
    }

    @Test
    fun aDonationThatTheGameShowsItselfIsHandedToTheGame() {
        IdEngine.toldBack.clear()
        // With showsDonations on, the engine is told of the donation with the item and the giver's
        // name.
        IdEngine.showsDonations = true
        val token = IdServer.signUp("rex@example.test", "Rex", true)
        IdServer.signUp("sol@example.test", "Sol", true)
        IdServer.befriend("rex@example.test", "sol@example.test")
        val game = signedInGame("rex@example.test", token)
        IdServer.buy("sol@example.test", "pass_7", "rex@example.test")
        handOverLastPush(game, "rex@example.test")
        // The giver appears by display name, Sol, not by email.
        assertEquals("donationReceivedNotification pass_7 Sol", IdEngine.toldBack.last())
    }
}
