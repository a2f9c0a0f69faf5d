/*
 * Drives MainActivity's login window under Robolectric, from a launched game through the intro,
 * the email or phone entry, the PIN and the confirm pages, against the accounts and configuration
 * kept by IdServer. Each test seeds IdServer with accounts and, where needed, the smsLogin and
 * smsRegions keys, then opens the window through openLogin or openContactDetails, which both
 * assign the shared window field. It then acts on pages fetched by their index in the flow and
 * checks texts, on-screen positions or the messages IdEngine.toldBack recorded. Tests that set
 * conf keys remove them and clear SupercellId's remote configuration in a finally block, and
 * signOut runs after every test, so neither kind of state reaches the next test.
 */
package com.sellerex.id

import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.sellerex.id.view.FastScroll
import org.robolectric.RuntimeEnvironment
import app.dialog.ErrorDialog
import app.dialog.InfoDialog
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import org.robolectric.annotation.Config
import app.dialog.RegionListDialogFragment
import app.login.ContactDetailsFragment
import app.login.EnterEmailFragment
import app.login.PhoneEntryFragment
import com.sellerex.id.util.RemoteConfigKey
import app.login.GameConnectedFragment
import app.login.IntroFragment
import app.login.LoginConfirmFragment
import app.login.PinEntryFragment
import com.google.android.gms.analytics.GoogleAnalytics
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * Holds the activity built by the latest openLogin or openContactDetails call; it is lateinit,
     * so any page lookup made before one of them runs throws UninitializedPropertyAccessException.
     */
    private lateinit var window: MainActivity

    @After
    fun signOut() = forgetAccounts()

    private fun openLogin() {
        val game = GameLauncher.launch()
        // toldBack is emptied before present, so a later membership check such as the bindAccount
        // one only sees messages from this login.
        IdEngine.toldBack.clear()
        IdEngine.present("login")
        // The activity is built from the intent the game has just started, so present must run
        // first; setup() then takes the activity through create, start and resume before any page
        // is read.
        window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
    }

    /**
     * The PIN is passed as a lambda and read only at the PIN page, after the email has been
     * submitted; a sentPins lookup made before the server sent a code would make getValue throw
     * NoSuchElementException.
     */
    private fun enterEmailAndPin(email: String, pin: () -> String) {
        // The page indices 0, 1 and 2 follow the flow's order: intro, then email, then PIN.
        window.page<IntroFragment>(0).click(R.id.okButton)
        val emailPage = window.page<EnterEmailFragment>(1)
        emailPage.type(R.id.emailEditText, email)
        emailPage.click(R.id.okButton)
        val pinPage = window.page<PinEntryFragment>(2)
        pinPage.type(R.id.pinEditText, pin())
        pinPage.click(R.id.okButton)
    }

    @Test
    fun theEmailPageIsTrackedAsAScreenView() {
        openLogin()
        window.page<IntroFragment>(0).click(R.id.okButton)
        window.page<EnterEmailFragment>(1)
        // This condition is the test's only check: it passes once any analytics tracker holds a
        // hit with the step-1 text among its values.
        GameLauncher.waitFor { GoogleAnalytics.trackers.any { tracker -> tracker.hits.any { "Log In Progress Step 1" in it.values } } }
    }

    @Test
    fun aKnownAccountLogsInAndIsConnectedToTheGame() {
        IdServer.signUp("lea@example.test", "Lea", false)
        openLogin()
        // The PIN is the one IdServer recorded as sent to this email, so it is always the right
        // one.
        enterEmailAndPin("lea@example.test") { IdServer.sentPins.getValue("lea@example.test") }
        window.page<LoginConfirmFragment>(3).click(R.id.okButton)
        window.page<GameConnectedFragment>(4)
        assertEquals("lea@example.test", SupercellId.currentAccount?.email)
        // Besides becoming the current account, the login must tell the engine to bind this email,
        // with null as the second value.
        assertTrue("bindAccount lea@example.test null" in IdEngine.toldBack)
    }

    @Test
    fun aWrongPinIsRefusedOnThePinPage() {
        IdServer.signUp("max@example.test", "Max", true)
        openLogin()
        val intro = window.page<IntroFragment>(0).requireView()
        GameLauncher.waitFor { texts(intro).any { it.startsWith("Log in to") } }
        // Each digit d becomes 9 - d, so every digit is changed (for example "1234" becomes
        // "8765"), because no digit equals its own complement.
        enterEmailAndPin("max@example.test") { IdServer.sentPins.getValue("max@example.test").map { '0' + ('9' - it) }.joinToString("") }
        GameLauncher.waitFor { window.supportFragmentManager.fragments.any { it is ErrorDialog } }
        // The bundled English texts give the dialog its heading and text, with no texts served.
        val dialog = window.supportFragmentManager.fragments.filterIsInstance<ErrorDialog>().single()
        // The heading, the message and the button label all have to be on screen before the test
        // goes on.
        GameLauncher.waitFor { texts(dialog.requireView()).containsAll(listOf("Wrong code", "The code is not right. Check it and try again.", "OK")) }
        window.page<PinEntryFragment>(2)
    }

    @Test
    fun withSmsOnAPhoneNumberLogsInAndTheGameLoadsTheAccount() {
        IdServer.signUp("+358401234567", "Pia", true)
        // Both keys are set before the window opens, so the remote configuration fetched during
        // the login already allows SMS for Finland.
        IdServer.conf["smsLogin"] = true
        IdServer.conf["smsRegions"] = listOf("FI")
        try {
            loginByPhone()
        } finally {
            IdServer.conf.remove("smsLogin")
            IdServer.conf.remove("smsRegions")
            // This clean-up is in finally, so the SMS keys are removed even when loginByPhone
            // fails.
            SupercellId.clearRemoteConfiguration()
        }
    }

    @Test
    fun thePhoneTabsRegionPickerListsFiltersAndSetsTheSmsRegions() {
        IdServer.signUp("+46701234567", "Sven", true)
        IdServer.conf["smsLogin"] = true
        // That makes 24 regions, enough rows to need scrolling; Germany is left out on purpose,
        // and the search checks further down rely on that.
        IdServer.conf["smsRegions"] = listOf("FI", "SE", "NO", "DK", "IS", "EE", "LV", "LT", "PL", "NL", "BE", "LU",
            "FR", "ES", "PT", "IT", "AT", "CH", "CZ", "SK", "HU", "SI", "HR", "IE")
        try {
            val phonePage = openPhoneTab()
            phonePage.click(R.id.phoneRegionButton)
            lateinit var picker: RegionListDialogFragment
            GameLauncher.waitFor {
                (phonePage.childFragmentManager.findFragmentByTag("regionListDialog") as? RegionListDialogFragment)?.takeIf { it.view != null }?.also { picker = it } != null
            }
            val list = picker.requireView().findViewById<RecyclerView>(R.id.list)
            // all is the unfiltered row count; it is used for the bottom-of-list check and as the
            // upper bound after filtering.
            val all = list.adapter!!.itemCount
            // The fast scroller's thumb shows at the list's trailing edge, and a drag on it down the list scrolls the list.
            val scroller = picker.requireView().findViewById<FastScroll>(R.id.fastscroll)
            val thumb = scroller.findViewById<View>(R.id.fastscroll_thumb)
            // Each pass advances the main looper by one 16 ms frame, until rows have been laid out
            // and the thumb has been measured.
            GameLauncher.waitFor { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); list.childCount > 0 && thumb.height > 0 }
            val (thumbAt, listAt) = listOf(thumb, list).map { it.locationInWindow }
            val end = listAt[0] + list.width
            // The thumb must end within the list's right edge and begin no more than 40 dp before
            // it; at density 3, for example, with end = 1080 px, thumbAt[0] must be at least 960.
            assertTrue(thumb.width > 0 && thumbAt[0] + thumb.width <= end && thumbAt[0] >= end - 40 * list.resources.displayMetrics.density)
            // The events come 10 ms apart: a down on the thumb's centre, moves of half the list
            // height and then the full height less 1 px, and an up at the last point.
            for ((time, action, y) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 0f), Triple(10L, MotionEvent.ACTION_MOVE, list.height / 2f),
                    Triple(20L, MotionEvent.ACTION_MOVE, list.height - 1f), Triple(30L, MotionEvent.ACTION_UP, list.height - 1f))) {
                // The events go to the root view in window coordinates, so the touch reaches the
                // thumb through normal hit testing.
                scroller.rootView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, thumbAt[0] + thumb.width / 2f, thumbAt[1] + thumb.height / 2f + y, 0))
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            }
            // A drag all the way to the bottom must bring the last row, position all - 1, into
            // view.
            assertTrue((list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == all - 1)
            // A search with no match, then another, and a region where SMS does not work: none listed.
            for (query in listOf("qqxz", "qqx", "Germany")) {
                picker.type(R.id.searchField, query)
                ShadowLooper.idleMainLooper()
                assertEquals(0, list.adapter!!.itemCount)
            }
            // Typed and erased letter by letter, 40 keystrokes, the list keeps its height.
            val height = list.height
            for (word in listOf("Sweden", "Norway", "Deutschl")) {
                // For "Sweden" the texts run S, Sw, and so on up to Sweden, then Swede down to the
                // empty string: 2 × 6 = 12 texts. Norway adds 12 and Deutschl adds 16, for 40 in
                // all, and each word ends on an empty query.
                for (text in (1..word.length).map { word.take(it) } + (word.length - 1 downTo 0).map { word.take(it) }) {
                    picker.type(R.id.searchField, text)
                    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
                    assertEquals(height, list.height)
                }
            }
            picker.type(R.id.searchField, "Sweden")
            // "Sweden" must narrow the list without leaving it empty.
            assertTrue(list.adapter!!.itemCount in 1 until all)
            GameLauncher.waitFor { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); list.findViewHolderForAdapterPosition(0) != null }
            // Picked by a tap on its row, beside the fast scroller that lies over the list.
            list.findViewHolderForAdapterPosition(0)!!.itemView.tap()
            // The region code only changes to +46 after the tap has been handled, so it is read
            // inside the waitFor condition.
            GameLauncher.waitFor { phonePage.requireView().findViewById<TextView>(R.id.region_code).text.toString() == "+46" }
            // The phone tab takes a number of the picked region.
            phonePage.type(R.id.phoneEditText, "70 123 45 67")
            phonePage.click(R.id.okButton)
            window.page<PinEntryFragment>(2)
        } finally {
            IdServer.conf.remove("smsLogin")
            IdServer.conf.remove("smsRegions")
            SupercellId.clearRemoteConfiguration()
        }
    }

    @Test
    fun onAPhoneInPortraitAndLandscapeTheContactPageShowsItsTabsAndATouchOnEachShowsItsEntry() {
        IdServer.conf["smsLogin"] = true
        IdServer.conf["smsRegions"] = listOf("FI")
        try {
            for (screen in phoneScreens) {
                RuntimeEnvironment.setQualifiers(screen)
                // openContactDetails builds a new activity on each pass, so the layout follows the
                // qualifiers set just before it.
                val page = openContactDetails().requireView()
                window.window.decorView.drawFrames(1000)
                window.awaitTouches()
                val pager = page.findViewById<ViewPager>(R.id.tab_pager)
                // Phone, at index 1, is tapped first, so the Email tap has to move the pager back
                // from 1 to 0, and its currentItem check then proves the tap did something.
                for ((index, title) in listOf(1 to "Phone", 0 to "Email")) {
                    val tab = page.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.view
                    assertTrue(screen, tab.showsWithinItsWindow())
                    assertTrue(screen, title in texts(tab) && tab.findViewById<View>(R.id.tab_title).width > 0)
                    tab.tap()
                    assertEquals(screen, index, pager.currentItem)
                }
            }
        } finally {
            IdServer.conf.remove("smsLogin")
            IdServer.conf.remove("smsRegions")
            SupercellId.clearRemoteConfiguration()
        }
    }

    @Test
    fun onAPhoneTheLoginPagesLieBelowTheNavigationRowAndItsStepsShowAsWords() {
        for (screen in phoneScreens) {
            RuntimeEnvironment.setQualifiers(screen)
            openLogin()
            window.window.decorView.drawFrames(1000)
            val close = window.findViewById<View>(R.id.navigation_close_button)
            // rowBottom is the close button's top y plus its height, i.e. the bottom of the
            // navigation row in window pixels.
            val rowBottom = close.locationInWindow[1] + close.height
            val intro = window.page<IntroFragment>(0).requireView()
            assertTrue(screen, intro.findViewById<View>(R.id.subtitleTextView).locationInWindow[1] >= rowBottom)
            for (step in listOf(R.id.flowProgressTitle0, R.id.flowProgressTitle1, R.id.flowProgressTitle2)) {
                // Each step title must fit on one line on every screen.
                assertEquals(screen, 1, window.findViewById<TextView>(step).lineCount)
            }
            window.awaitTouches()
            intro.findViewById<View>(R.id.okButton).tap()
            val email = window.page<EnterEmailFragment>(1).requireView()
            window.window.decorView.drawFrames(1000)
            assertTrue(screen, email.findViewById<View>(R.id.emailEditText).locationInWindow[1] >= rowBottom)
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    fun inLandscapeTheRememberInfoShowsItsWordsAndANumberTypedOnThePhoneTabIsSentByTouch() {
        IdServer.signUp("+358401234567", "Pia", true)
        IdServer.conf["smsLogin"] = true
        IdServer.conf["smsRegions"] = listOf("FI")
        try {
            val tabs = openContactDetails()
            window.window.decorView.drawFrames(1000)
            window.awaitTouches()
            tabs.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.view.tap()
            window.window.decorView.drawFrames(1000)
            val phone = tabs.childFragmentManager.fragments.filterIsInstance<PhoneEntryFragment>().single().requireView()
            phone.findViewById<View>(R.id.rememberInfoButton).tap()
            val words = window.shown<InfoDialog>().requireView().findViewById<ViewGroup>(R.id.info_dialog_content).getChildAt(0)
            GameLauncher.waitFor { ShadowLooper.idleMainLooper(); words.width > 0 }
            // The first child of the dialog's content must lie inside its window, and its right
            // edge must not pass the root view's width.
            assertTrue(words.showsWithinItsWindow() && words.locationInWindow[0] + words.width <= words.rootView.width)
            // The dialog is dismissed before the number is set, so it no longer covers the phone
            // page.
            window.supportFragmentManager.fragments.filterIsInstance<InfoDialog>().single().dismiss()
            editIn(phone.findViewById(R.id.phoneEditText)).setText("+358 40 1234567")
            // The page scrolls under the tabs to its buttons.
            window.findViewById<NestedScrollView>(R.id.loginEnterContactDetailsScrollView).scrollTo(0, phone.height)
            window.awaitTouches()
            phone.findViewById<View>(R.id.okButton).tap()
            window.page<PinEntryFragment>(2)
        } finally {
            IdServer.conf.remove("smsLogin")
            IdServer.conf.remove("smsRegions")
            SupercellId.clearRemoteConfiguration()
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    fun inLandscapeTheRegionPickerIsAPanelWithFlagsWhoseRowATouchPicksAndOutsideWhichATouchPicksNothing() {
        IdServer.conf["smsLogin"] = true
        IdServer.conf["smsRegions"] = listOf("FI", "SE", "NO")
        try {
            val tabs = openContactDetails()
            window.window.decorView.drawFrames(1000)
            window.awaitTouches()
            tabs.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.view.tap()
            val phone = tabs.childFragmentManager.fragments.filterIsInstance<PhoneEntryFragment>().single()
            val code = phone.requireView().findViewById<TextView>(R.id.region_code)
            // The code label is read only after the region flag has a drawable, so before holds
            // the initial region's code.
            GameLauncher.waitFor { ShadowLooper.idleMainLooper(); phone.requireView().findViewById<android.widget.ImageView>(R.id.region_flag).drawable != null }
            val before = code.text.toString()
            // "outside" comes first so that the row pass starts with the code still unchanged.
            for (touch in listOf("outside", "row")) {
                window.window.decorView.drawFrames(1000)
                phone.requireView().findViewById<View>(R.id.phoneRegionButton).tap()
                lateinit var picker: RegionListDialogFragment
                GameLauncher.waitFor {
                    (phone.childFragmentManager.findFragmentByTag("regionListDialog") as? RegionListDialogFragment)?.takeIf { it.view != null && !it.isRemoving }?.also { picker = it } != null
                }
                val shown = picker.requireView()
                shown.drawFrames(1000)
                // The panel at the end holds the list, with each region's flag, and the search field; the dimmer lies over the rest.
                val panel = shown.findViewById<View>(R.id.container)
                val list = shown.findViewById<RecyclerView>(R.id.list)
                assertTrue(panel.locationInWindow[0] > 0 && panel.background != null && shown.findViewById<View>(R.id.dimmer).alpha == 1f)
                assertTrue(listOf(list, shown.findViewById<View>(R.id.searchField)).all { it.locationInWindow[0] >= panel.locationInWindow[0] && it.height > 0 })
                // Adapter position 3 is the row whose pick is expected to set +47.
                val row = list.findViewHolderForAdapterPosition(3)!!.itemView
                GameLauncher.waitFor { ShadowLooper.idleMainLooper(); row.findViewById<android.widget.ImageView>(R.id.region_flag).drawable != null }
                if (touch == "outside") {
                    // x is half the panel's left edge, e.g. 400 when the panel starts at 800, so
                    // the touch lands on the dimmer at the row's height.
                    shown.tapAt(panel.locationInWindow[0] / 2f, row.locationInWindow[1] + row.height / 2f)
                } else {
                    row.tap()
                }
                GameLauncher.waitFor { ShadowLooper.idleMainLooper(); !picker.isAdded }
                // A touch outside must keep the earlier code; the row touch must set +47.
                assertEquals(touch, if (touch == "outside") before else "+47", code.text.toString())
            }
        } finally {
            IdServer.conf.remove("smsLogin")
            IdServer.conf.remove("smsRegions")
            SupercellId.clearRemoteConfiguration()
        }
    }

    /** The login window's email and phone page, once the remote configuration turns SMS log-in on. */
    private fun openContactDetails(): ContactDetailsFragment {
        val game = setUpGame()
        // lastFetchDate is cleared before present, and the activity is built only after the
        // waitFor condition sees SMS_ENABLED, so page 1 is read with SMS log-in already
        // configured.
        SupercellId.sharedServices.assetsApi.lastFetchDate = null
        IdEngine.present("login")
        GameLauncher.waitFor { SupercellId.remoteConfiguration.isEnabled(RemoteConfigKey.SMS_ENABLED) }
        window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()

        window.page<IntroFragment>(0).click(R.id.okButton)
        return window.page<ContactDetailsFragment>(1)
    }

    /** The login window's phone tab. */
    private fun openPhoneTab(): PhoneEntryFragment {
        val tabs = openContactDetails()
        // The pager is switched by setting currentItem, not by a tap; single() throws unless
        // exactly one PhoneEntryFragment is attached.
        tabs.requireView().findViewById<ViewPager>(R.id.tab_pager).currentItem = 1
        return tabs.childFragmentManager.fragments.filterIsInstance<PhoneEntryFragment>().single()
    }

    private fun loginByPhone() {
        val phonePage = openPhoneTab()
        // The number is typed with spaces, while the PIN is looked up under the compact form the
        // account was signed up with.
        phonePage.type(R.id.phoneEditText, "+358 40 1234567")
        phonePage.click(R.id.okButton)
        val pinPage = window.page<PinEntryFragment>(2)
        pinPage.type(R.id.pinEditText, IdServer.sentPins.getValue("+358401234567"))
        pinPage.click(R.id.okButton)
        // The confirm text is waited for before the button is pressed.
        window.page<LoginConfirmFragment>(3).apply { GameLauncher.waitFor { "This game will be connected to this ID." in texts(requireView()) } }.click(R.id.okButton)
        // The game must get a loadAccount message with null and then a number starting +358, and
        // the window must have reported its dismissal.
        GameLauncher.waitFor { IdEngine.toldBack.any { it.startsWith("loadAccount null +358") } }
        assertTrue("windowDidDismiss" in IdEngine.toldBack)
    }
}
