/*
 * Checks that the profile selector lists every account bound and then logged out, and that
 * choosing one logs it in. Picking Vic's row leads through the login confirm page to the
 * game-connected page. The game must then have been told to bind Vic's account.
 */
package com.sellerex.id

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import login.LoginConfirmPage
import login.LoginGameConnectedPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileSelectorTest {
    @Test
    fun theRememberedAccountsAreListedAndOneLogsInWithItsToken() {
        val una = IdServer.signUp("una@example.test", "Una", true)
        val vic = IdServer.signUp("vic@example.test", "Vic", false)
        val game = setUpGame()
        SupercellId.accountBound(una, una, "una@example.test", null, true)
        SupercellId.accountBound(vic, vic, "vic@example.test", null, true)
        // Both accounts are bound before logout. toldBack is cleared so the final assertion sees
        // only what this login sends.
        SupercellId.logout()
        IdEngine.toldBack.clear()

        IdEngine.present("profile-selector")
        val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val list = window.findViewById<RecyclerView>(R.id.profile_list)
        // The list is measured and laid out by hand on each check until at least two rows exist.
        GameLauncher.waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.childCount >= 2 }
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.profile_name).text.toString() }
        // distinct() and sorted() let the check pass whatever the row order, and even if a name
        // shows twice.
        assertEquals(listOf("Una", "Vic"), names.distinct().sorted())

        // The names were read from the children in order, so Vic's index in names is also his
        // child index.
        list.getChildAt(names.indexOf("Vic")).performClick()
        window.page<LoginConfirmPage>(0).click(R.id.okButton)
        window.page<LoginGameConnectedPage>(1)
        assertTrue("bindAccount vic@example.test null" in IdEngine.toldBack)
    }
}
