/*
 * Tests the messages panel of the signed-in window in landscape. Friend requests are confirmed or
 * declined from their rows, and a donated season pass shows its name and icon and, once declined,
 * goes back to its giver. Each test seeds IdServer with accounts, requests or a purchase, then
 * opens the panel through openMessages, which returns the list once its texts pass a check given
 * by the test. The test then presses row buttons and waits for IdServer's state to change. The
 * server's texts hold one entry set before each test and are cleared, along with the accounts,
 * after it.
 */
package com.sellerex.id

import android.view.View
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialogFragment2
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The header's messages: friend requests and donations received. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class MessagesTest {
    // The texts are fetched once for the class's tests, by the first.
    @Before
    fun serveTexts() {
        IdServer.texts["account_messages_donation_game_season_pass"] = "A [season pass] for you"
    }

    @After
    fun signOut() {
        forgetAccounts()
        IdServer.texts.clear()
    }

    @Test
    fun aRequestAcceptedFromMessagesMakesTheTwoFriendsAndOneDeclinedEndsIt() {
        val token = IdServer.signUp("uma@example.test", "Uma", true)
        IdServer.signUp("vic@example.test", "Vic", true)
        IdServer.signUp("wen@example.test", "Wen", true)
        IdServer.requestFriend("vic@example.test", "uma@example.test")
        IdServer.requestFriend("wen@example.test", "uma@example.test")
        // A requester without a name is shown by their code.
        IdServer.signUp("yul@example.test", null, false)
        IdServer.requestFriend("yul@example.test", "uma@example.test")
        // yul has no name, so the row is expected to show the code that codeOf builds from yul's
        // scid.
        val yul = codeOf(IdServer.profileOf("yul@example.test").getString("scid"))
        val list = openMessages("uma@example.test", token) { it.containsAll(listOf("Vic", "Wen", yul)) }
        rowWith(list, "Vic").findViewById<View>(R.id.confirmButton).performClick()
        rowWith(list, "Wen").findViewById<View>(R.id.declineButton).performClick()
        GameLauncher.waitFor { IdServer.relationship("uma@example.test", "vic@example.test") == "friend" }
        // Declining leaves the two as strangers rather than friends.
        GameLauncher.waitFor { IdServer.relationship("wen@example.test", "uma@example.test") == "stranger" }
    }

    @Test
    fun aDonationNamesItsPassWithItsIconAndDeclinedAfterTheConfirmGoesBackToTheDonator() {
        val token = IdServer.signUp("wes@example.test", "Wes", true)
        IdServer.signUp("xia@example.test", "Xia", true)
        IdServer.befriend("wes@example.test", "xia@example.test")
        IdServer.buy("xia@example.test", "pass_4", "wes@example.test")
        // The bracketed part of the served text is expected to show as SEASON and PASS in
        // capitals, joined by a no-break space.
        val list = openMessages("wes@example.test", token) { texts -> texts.any { it.startsWith("A ") && it.endsWith("SEASON\u00A0PASS for you") } }
        // The pass's icon, once the asset server has given it, stands before the pass's name.
        val text = list.findViewById<TextView>(R.id.friendRequestLabel)
        // The label must hold exactly one ImageSpan.
        GameLauncher.waitFor { (text.text as? Spanned)?.getSpans(0, text.length(), ImageSpan::class.java)?.size == 1 }
        list.findViewById<View>(R.id.declineButton).performClick()
        (list.context as MainActivity).shown<ConfirmDialogFragment2>().click(R.id.okButton)
        GameLauncher.waitFor { IdServer.itemsOf("wes@example.test").length() == 0 }
        // After the decline Wes holds no items, and Xia's first item has the status AVAILABLE.
        assertEquals("AVAILABLE", IdServer.itemsOf("xia@example.test").getJSONObject(0).getJSONObject("status").getString("status"))
    }

    /** The window's messages, once their list shows a row whose texts pass. */
    /** "#SC-" and the scid's shard and number as one value in base 14, most significant digit first, in the code's letters. */
    private fun codeOf(scid: String): String {
        val (shard, number) = scid.split('-')
        // For scid "3-1a": number = 0x1a = 26, shifted left 8 bits gives 6656, plus the shard 3
        // gives 6659, which is "25d9" in base 14. Each of those digits, read as 0 to 13, picks a
        // character from the letter string.
        return "#SC-" + java.lang.Long.toString((number.toLong(16) shl 8) + shard.toLong(), 14).map { "0289PYLQGRJCUV"[Character.digit(it, 14)] }.joinToString("")
    }

    private fun openMessages(contact: String, token: String, shows: (List<String>) -> Boolean): RecyclerView {
        val window = openSignedIn(contact, token)
        // The messages button is pressed only after the profile has loaded.
        GameLauncher.waitFor { SupercellId.sharedServices.profile().value?.latestProfile != null }
        window.findViewById<View>(R.id.head_messages_button).performClick()
        val root = window.window.decorView
        lateinit var list: RecyclerView
        GameLauncher.waitFor {
            // Each poll renders a 1920 × 1080 frame, so the list can lay out its rows before its
            // texts are checked.
            root.nextFrame(1920, 1080)
            window.findViewById<RecyclerView>(R.id.messagesList)?.takeIf { shows(texts(it)) }?.also { list = it } != null
        }
        return list
    }
}
