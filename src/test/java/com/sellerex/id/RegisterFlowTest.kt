/*
 * Drives a new player's registration through the intro, email, pin and done pages and checks the
 * outcome on both the account and the engine side. The pin is read from the record of sent pins on
 * IdServer, keyed by email, so the email typed on page 1 has to match the key read on page 2.
 * After the done page, the current account holds the new email and IdEngine.toldBack holds a bind
 * call. A request for connected games is then expected to be answered with a count of one.
 */
package com.sellerex.id

import app.register.RegisterDoneFragment
import app.register.RegisterEmailFragment
import app.register.RegisterIntroFragment
import app.register.RegisterPinFragment
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterFlowTest {
    @Test
    fun aNewEmailRegistersFromTheLandingScreenAndIsBoundToTheGame() {
        // toldBack is shared by every test in the JVM, so it is cleared first; otherwise the later
        // "in toldBack" checks could match entries left by earlier tests.
        IdEngine.toldBack.clear()
        val window = openWindow(null)
        window.skipTutorialAndRegister()

        window.page<RegisterIntroFragment>(0).apply { assertTrue("Enter your email to create your ID." in texts(requireView())) }.click(R.id.okButton)
        val emailPage = window.page<RegisterEmailFragment>(1)
        emailPage.type(R.id.emailEditText, "new@example.test")
        emailPage.type(R.id.confirmEditText, "new@example.test")
        // Each legal link on the email page is opened, and the resulting addresses are compared in
        // order: terms first, then privacy.
        assertEquals(listOf("https://example.com/terms", "https://example.com/privacy"),
            listOf(R.id.termsTextView, R.id.privacyTextView).map { emailPage.requireView().findViewById<android.widget.TextView>(it).openLink() })
        emailPage.click(R.id.okButton)
        val pinPage = window.page<RegisterPinFragment>(2)
        pinPage.type(R.id.pinEditText, IdServer.sentPins.getValue("new@example.test"))
        pinPage.click(R.id.okButton)
        window.page<RegisterDoneFragment>(3)
        assertEquals("new@example.test", SupercellId.currentAccount?.email)
        // The entry is the call name, then the email, then the literal "null" for the second value
        // the engine received.
        assertTrue("bindAccount new@example.test null" in IdEngine.toldBack)

        SupercellId.requestConnectedGames()
        // The answer comes back asynchronously, so the test waits for it instead of asserting it
        // at once.
        GameLauncher.waitFor { "connectedGames 1" in IdEngine.toldBack }
    }
}
