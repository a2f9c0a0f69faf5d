package com.sellerex.id

import app.dialog.ConfirmDialogFragment
import app.dialog.ErrorDialog
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicProfileTest {
    @After
    fun signOut() = forgetAccounts()

    @Test
    fun aStrangersProfileLinkOpensTheProfileWhoseButtonSendsAFriendRequest() {
        val token = IdServer.signUp("amy@example.test", "Amy", true)
        IdServer.signUp("ben@example.test", "Ben", true)
        val link = IdServer.profileOf("ben@example.test").getString("universalLink")
        val profile = shownProfile(openSignedIn("amy@example.test", token) { SupercellId.present(it, null, link) }, "Ben")
        profile.click(R.id.profile_status_button)
        GameLauncher.waitFor { IdServer.relationship("ben@example.test", "amy@example.test") == "request_received" }
    }

    @Test
    fun removingAFriendFromTheirProfileAsksThenEndsTheFriendship() {
        val token = IdServer.signUp("cat@example.test", "Cat", true)
        IdServer.signUp("dov@example.test", "Dov", true)
        IdServer.befriend("cat@example.test", "dov@example.test")
        val dov = IdServer.profileOf("dov@example.test").getString("scid")
        val window = openSignedIn("cat@example.test", token) { SupercellId.presentPublicProfile(it, dov) }
        val profile = shownProfile(window, "Dov")
        GameLauncher.waitFor { profile.profileState?.relationship is com.sellerex.id.model.IdRelationshipStatus.Acquaintance.Friends }
        profile.click(R.id.profile_status_button)
        lateinit var dialog: ConfirmDialogFragment
        GameLauncher.waitFor { window.supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().firstOrNull()?.also { dialog = it }?.view != null }
        dialog.click(R.id.okButton)
        GameLauncher.waitFor { IdServer.relationship("cat@example.test", "dov@example.test") == "stranger" }
    }

    @Test
    fun anUnknownPlayersLinkShowsTheErrorAndGoesBack() {
        val token = IdServer.signUp("eli@example.test", "Eli", true)
        val window = openSignedIn("eli@example.test", token) { SupercellId.present(it, null, IdEngine.serverUrl + "/profile?p=nobody") }
        lateinit var error: ErrorDialog
        GameLauncher.waitFor { (window.supportFragmentManager.findFragmentByTag("errorDialog") as? ErrorDialog)?.also { error = it }?.view != null }
        error.click(R.id.errorOkButton)
        GameLauncher.waitFor { window.supportFragmentManager.fragments.none { it is PublicProfileFragment } }
    }

    /** The public profile screen, once it shows the name. */
    private fun shownProfile(window: MainActivity, name: String): PublicProfileFragment {
        lateinit var found: PublicProfileFragment
        GameLauncher.waitFor {
            window.supportFragmentManager.fragments.filterIsInstance<PublicProfileFragment>().firstOrNull { it.view != null && name in texts(it.requireView()) }?.also { found = it } != null
        }
        return found
    }
}
