/*
 * Tests young-player login and registration, where the account is the trusted adult's email and
 * the pin sent there. youngPlayer is set on IdEngine before each test, so both flows go through
 * the young-player pages; accounts are forgotten after. The login test fixes a landscape phone
 * screen and native graphics so the confirm page's text is measured as drawn, then scrolls to
 * Connect and taps it as a touch. The register test walks the intro, email, pin and done pages in
 * the same way as the regular flow.
 */
package com.sellerex.id

import app.dorbevel.DorbeVelEnterEmailFragment
import app.dorbevel.DorbeVelEnterPinFragment
import app.dorbevel.LoginConfirmPageFragment
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import dorbevel.register.DorbeVelRegisterDoneFragment
import dorbevel.register.EnterEmailFragment
import dorbevel.register.EnterPinFragment
import dorbevel.register.IntroFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import android.widget.TextView
import android.view.View
import android.widget.ScrollView
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import youngplayerlogin.DorbeVelLoginDoneFragment
import youngplayerlogin.DorbeVelLoginStartFragment

@RunWith(RobolectricTestRunner::class)
class YoungPlayerTest {
    @Before
    fun youngPlayer() {
        IdEngine.youngPlayer = true
    }

    @After
    fun signOut() = forgetAccounts()

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' sizes, as the start command draws them
    fun aYoungPlayerLogsInWithTheTrustedAdultsEmailAndTheConfirmPagesConnectByTouchInLandscape() {
        // The adult's account exists before the login starts; its display name is not checked
        // here.
        IdServer.signUp("adult@example.test", "Kid", false)
        val window = openWindow("login")
        window.page<DorbeVelLoginStartFragment>(0).click(R.id.okButton)
        window.page<DorbeVelEnterEmailFragment>(1).apply { type(R.id.emailEditText, "adult@example.test"); click(R.id.okButton) }
        window.page<DorbeVelEnterPinFragment>(2).apply { type(R.id.pinEditText, IdServer.sentPins.getValue("adult@example.test")); click(R.id.okButton) }
        val confirm = window.page<LoginConfirmPageFragment>(3).requireView()
        // Drawing frames lets layout settle, so each button's text layout and height are final
        // before they are compared.
        window.window.decorView.drawFrames(1000)
        // Cancel and Connect hold their words whole; the page scrolls to them.
        val buttons = listOf(R.id.cancelButton, R.id.okButton).map { confirm.findViewById<TextView>(it) }
        // Each button's text layout fits in the height left after padding, so its words are not
        // cut off.
        assertTrue(buttons.all { it.layout.height <= it.height - it.totalPaddingTop - it.totalPaddingBottom })
        (confirm as ScrollView).fullScroll(View.FOCUS_DOWN)
        window.window.decorView.drawFrames(500)
        assertTrue(buttons.all { it.showsWithinItsWindow() })
        window.awaitTouches()
        // buttons[1] is the okButton, Connect; tapping it completes the login and shows page 4.
        buttons[1].tap()
        window.page<DorbeVelLoginDoneFragment>(4)
        assertEquals("adult@example.test", SupercellId.currentAccount?.email)
    }

    @Test
    fun aYoungPlayerRegistersWithTheTrustedAdultsPin() {
        val window = openWindow(null)
        window.skipTutorialAndRegister()
        // The young-player intro must show its guardian text before moving on.
        window.page<IntroFragment>(0).apply { assertTrue("Why a parent or guardian?" in texts(requireView())) }.click(R.id.okButton)
        window.page<EnterEmailFragment>(1).apply {
            type(R.id.emailEditText, "guardian@example.test")
            type(R.id.confirmEditText, "guardian@example.test")
            assertEquals(listOf("https://example.com/terms", "https://example.com/privacy"),
                listOf(R.id.termsTextView, R.id.privacyTextView).map { requireView().findViewById<TextView>(it).openLink() })
            click(R.id.okButton)
        }
        window.page<EnterPinFragment>(2).apply { type(R.id.pinEditText, IdServer.sentPins.getValue("guardian@example.test")); click(R.id.okButton) }
        window.page<DorbeVelRegisterDoneFragment>(3)
        assertEquals("guardian@example.test", SupercellId.currentAccount?.email)
    }
}
