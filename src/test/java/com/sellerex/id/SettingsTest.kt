package com.sellerex.id

import android.view.View
import android.view.ViewGroup
import app.settings.NicknameDialog
import app.settings.SettingsGeneralFragment
import app.settings.SubscriptionsFragment
import androidx.viewpager.widget.ViewPager
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdServer
import com.sellerex.id.view.ViewAnimator
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class SettingsTest {
    @After
    fun reset() {
        forgetAccounts()
        IdServer.marketingScopes.clear()
    }

    @Test
    fun aNicknameChangedInTheSettingsIsKeptOnTheServer() {
        val token = IdServer.signUp("hal@example.test", "Hal", true)
        val window = openSettings("hal@example.test", token)
        window.shown<SettingsGeneralFragment>().click(R.id.change_name_button)
        val dialog = window.shown<NicknameDialog>()
        dialog.type(R.id.nickname_edit_text, "Halley")
        dialog.click(R.id.continue_button)
        GameLauncher.waitFor { IdServer.profileOf("hal@example.test").getJSONObject("name").getString("name") == "Halley" }
    }

    @Test
    fun theSubscriptionsTabSetsMarketingAndAScopesConsentOnTheServer() {
        IdServer.marketingScopes["news"] = "News"
        val token = IdServer.signUp("ida@example.test", "Ida", true)
        val window = openSettings("ida@example.test", token)
        window.findViewById<ViewPager>(R.id.tab_pager).currentItem = 1
        val subscriptions = window.shown<SubscriptionsFragment>()
        val page = subscriptions.requireView()
        GameLauncher.waitFor { page.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).currentView?.id == R.id.profileSubscriptionsContainer }
        subscriptions.click(R.id.generalSubscribeSwitch)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        GameLauncher.waitFor { IdServer.acceptsMarketing("ida@example.test", null) }
        page.findViewById<ViewGroup>(R.id.profileSubscriptionsContainer).getChildAt(0).findViewById<View>(R.id.consentCheckBox).performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        GameLauncher.waitFor { IdServer.acceptsMarketing("ida@example.test", "news") }
    }

    /** The signed-in account's window, whose header's settings button opens the settings. */
    private fun openSettings(contact: String, token: String) = openSignedIn(contact, token).also { window ->
        GameLauncher.waitFor { SupercellId.sharedServices.profile().value?.latestProfile != null }
        window.findViewById<View>(R.id.head_settings_button).performClick()
    }
}
