/*
 * Opens the settings screen of a signed-in account against IdServer and checks that each change
 * made there reaches the stored profile: the nickname, the online and friend-request switches,
 * marketing and per-scope consent, FAQ rows built from served texts, and the info rows' links. In
 * each test an account is signed up, then openSettings opens its window, waits for the profile to
 * load and taps the header's settings button. Because the UI sends its writes asynchronously, the
 * results are checked by waiting on the server's stored state. reset clears accounts, scopes and
 * texts so that one test's state does not carry into the next.
 */
package com.sellerex.id

import android.view.View
import android.view.ViewGroup
import app.settings.NicknameDialog
import app.settings.SettingsGeneralFragment
import app.settings.SubscriptionsFragment
import androidx.viewpager.widget.ViewPager
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdServer
import com.sellerex.engine.IdEngine
import com.sellerex.id.view.ViewAnimator
import com.sellerex.id.view.Switch
import org.junit.After
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.view.ExpandableFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows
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
        // @After runs after each test, including a failed one, so the cleanup always happens.
        forgetAccounts()
        IdServer.marketingScopes.clear()
        IdServer.texts.clear()
    }

    @Test
    fun aNicknameChangedInTheSettingsIsKeptOnTheServer() {
        val token = IdServer.signUp("hal@example.test", "Hal", true)
        val window = openSettings("hal@example.test", token)
        window.shown<SettingsGeneralFragment>().click(R.id.change_name_button)
        val dialog = window.shown<NicknameDialog>()
        dialog.type(R.id.nickname_edit_text, "Halley")
        dialog.click(R.id.continue_button)
        // On the stored profile, the nickname is nested as name.name.
        GameLauncher.waitFor { IdServer.profileOf("hal@example.test").getJSONObject("name").getString("name") == "Halley" }
    }

    @Test
    fun theOnlineAndFriendRequestSwitchesAreSavedOnTheProfile() {
        val token = IdServer.signUp("kim@example.test", "Kim", true)
        val general = openSettings("kim@example.test", token).shown<SettingsGeneralFragment>()
        // The clicks happen only after the online switch shows checked, so they toggle from the
        // loaded state rather than from the view's default.
        GameLauncher.waitFor { general.requireView().findViewById<Switch>(R.id.onlineStatusSwitch).isChecked }
        general.click(R.id.onlineStatusSwitch)
        general.click(R.id.receiveFriendRequestsSwitch)
        // Advancing the main looper by 500 ms runs any delayed work queued by the two clicks
        // before the server profile is polled.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        GameLauncher.waitFor {
            // Both stored flags are the inverse of their switches: turning off Appear online sets
            // forcedOfflineStatus, and the friend-request click is expected to set
            // blockIncomingFriendRequests.
            IdServer.profileOf("kim@example.test").let { it.getBoolean("forcedOfflineStatus") && it.getBoolean("blockIncomingFriendRequests") }
        }
    }

    @Test
    fun theSubscriptionsTabSetsMarketingAndAScopesConsentOnTheServer() {
        // One marketing scope is served, so the first child of the subscriptions container is
        // expected to be that scope's row, and its consent box is clicked further down.
        IdServer.marketingScopes["news"] = "News"
        val token = IdServer.signUp("ida@example.test", "Ida", true)
        val window = openSettings("ida@example.test", token)
        // Item 1 of the tab pager is the subscriptions tab.
        window.findViewById<ViewPager>(R.id.tab_pager).currentItem = 1
        val subscriptions = window.shown<SubscriptionsFragment>()
        val page = subscriptions.requireView()
        // Waiting until the animator shows the container means the general switch and the scope
        // rows are in place before they are clicked.
        GameLauncher.waitFor { page.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).currentView?.id == R.id.profileSubscriptionsContainer }
        subscriptions.click(R.id.generalSubscribeSwitch)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // A null scope asks about the general marketing consent that the switch sets; "news" below
        // asks about that one scope.
        GameLauncher.waitFor { IdServer.acceptsMarketing("ida@example.test", null) }
        page.findViewById<ViewGroup>(R.id.profileSubscriptionsContainer).getChildAt(0).findViewById<View>(R.id.consentCheckBox).performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        GameLauncher.waitFor { IdServer.acceptsMarketing("ida@example.test", "news") }
    }

    @Test
    fun theFaqBuildsItsRowsFromTheServedTextsWhoseRowExpandsAndWhoseLinkOpens() {
        // Item 1 has a heading, a description with a bracketed word, and a link; item 2 has only a
        // heading. The expected texts hold item 1 alone, with "[guide]" shown as "See the guide",
        // so a heading without a description produces no row.
        IdServer.texts.putAll(mapOf("faq_topics_v2_item_heading_1" to "Why an ID?", "faq_topics_v2_item_description_1" to "See the [guide]",
            "faq_topics_v2_item_link_1" to "https://guide.example.test/", "faq_topics_v2_item_heading_2" to "Without an answer"))
        val token = IdServer.signUp("jon@example.test", "Jon", true)
        val window = openSettings("jon@example.test", token)
        // The FAQ is opened only after the served link key has reached the localization strings,
        // which the rows are expected to be read from.
        GameLauncher.waitFor { SupercellId.sharedServices.localization.stringsManager.strings.containsKey("faq_topics_v2_item_link_1") }
        window.shown<SettingsGeneralFragment>().click(R.id.infoButtonFaq)
        val rows = window.shown<FaqFragment>().requireView().findViewById<ViewGroup>(R.id.faq_content)
        assertEquals(listOf("Why an ID?", "See the guide"), texts(rows))
        rows.findViewById<View>(R.id.titleRow).performClick()
        assertTrue(rows.findViewById<ExpandableFrameLayout>(R.id.descriptionContainer).isExpanded)
        val description = rows.findViewById<TextView>(R.id.descriptionTextView)
        (description.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(description)
        // Clicking the span is expected to start an activity whose data is item 1's link.
        assertEquals("https://guide.example.test/", Shadows.shadowOf(window).nextStartedActivity.dataString)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun eachInfoRowShowsItsWordAndATouchOpensItsPage() {
        val token = IdServer.signUp("lia@example.test", "Lia", true)
        val window = openSettings("lia@example.test", token)
        val page = window.shown<SettingsGeneralFragment>().requireView()
        assertTrue(texts(page).containsAll(listOf("Appear online", "Receive friend requests")))
        // Each info row is mapped to the address its tap must open; the help address is read from
        // IdEngine, so it follows that value.
        val pages = mapOf(R.id.infoButtonTutorial to "https://youtu.be/VymLtGx_itc", R.id.infoButtonHelp to IdEngine.helpLink,
            R.id.infoButtonTermsOfService to "https://example.com/terms", R.id.infoButtonPrivacyPolicy to "https://example.com/privacy")
        for ((id, address) in pages) {
            val row = page.findViewById<ViewGroup>(id)
            assertTrue(texts(row).single().isNotBlank())
            (page as androidx.core.widget.NestedScrollView).scrollTo(0, row.top)
            window.awaitTouches()
            row.tap()
            assertEquals(address, Shadows.shadowOf(window).nextStartedActivity.dataString)
        }
        // The FAQ row opens a fragment rather than an activity, so it is checked by the page shown
        // and not by a started activity.
        page.findViewById<View>(R.id.infoButtonFaq).tap()
        window.shown<FaqFragment>()
    }

    /** The signed-in account's window, whose header's settings button opens the settings. */
    private fun openSettings(contact: String, token: String) = openSignedIn(contact, token) {
        // The texts that a test serves are fetched anew.
        SupercellId.sharedServices.assetsApi.lastFetchDate = null
        IdEngine.present(null)
    }.also { window ->
        GameLauncher.waitFor { SupercellId.sharedServices.profile().value?.latestProfile != null }
        window.findViewById<View>(R.id.head_settings_button).performClick()
    }
}
