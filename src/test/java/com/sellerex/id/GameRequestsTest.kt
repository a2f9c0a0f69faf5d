/*
 * Checks that, once an account is bound, the game's friends and connected-games requests are
 * answered through IdEngine.toldBack, and that a token for an account the server doesn't know
 * makes the friends request report failure.
 */
package com.sellerex.id

import android.util.Base64
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameRequestsTest {
    @Test
    fun theGameGetsTheSignedInAccountsFriendsAndGamesOrHearsTheServerRefused() {
        val game = GameLauncher.launch()
        val token = IdServer.signUp("ann@example.test", "Ann", true)
        IdServer.signUp("bob@example.test", "Bob", true)
        IdServer.signUp("cid@example.test", "Cid", true)
        IdServer.befriend("ann@example.test", "bob@example.test")
        IdServer.befriend("cid@example.test", "ann@example.test")
        // Cleared before setup, so entries left by earlier tests in this JVM can't satisfy the
        // waits below.
        IdEngine.toldBack.clear()
        SupercellId.setupWithDelegate(game, IdEngine(game), null)
        SupercellId.accountBound(token, token, "ann@example.test", null, true)

        SupercellId.requestFriends()
        // Ann has 2 friends, Bob whom she befriended and Cid who befriended her, so the count
        // includes friendships made in either direction.
        GameLauncher.waitFor { "friends 2" in IdEngine.toldBack }
        SupercellId.requestConnectedGames()
        GameLauncher.waitFor { "connectedGames 1" in IdEngine.toldBack }

        // A three-part, dot-separated token whose middle part is the URL-safe Base64 of a JSON
        // object naming the scid "nobody", an account never signed up.
        val unknown = "e30." + Base64.encodeToString("""{"scid":"nobody"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".x"
        SupercellId.accountBound(unknown, unknown, "nobody@example.test", null, true)
        SupercellId.requestFriends()
        // The binding above replaced Ann's, so this request goes out for the unknown account.
        GameLauncher.waitFor { "friendsFailed" in IdEngine.toldBack }
    }
}
