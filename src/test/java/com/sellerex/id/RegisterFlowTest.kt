package com.sellerex.id

import android.text.Spanned
import android.view.View
import android.widget.TextView
import app.register.RegisterDoneFragment
import app.register.RegisterEmailFragment
import app.register.RegisterIntroFragment
import app.register.RegisterPinFragment
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.authentication.RegisterLinkSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RegisterFlowTest {
    @Test
    fun aNewEmailRegistersFromTheLandingScreenAndIsBoundToTheGame() {
        val game = GameLauncher.launch()
        IdEngine.toldBack.clear()
        IdEngine.present(null)
        val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        window.findViewById<View>(R.id.skip_button).performClick()
        lateinit var link: RegisterLinkSpan
        GameLauncher.waitFor {
            (window.findViewById<TextView>(R.id.register)?.text as? Spanned)?.let { it.getSpans(0, it.length, RegisterLinkSpan::class.java).firstOrNull() }?.also { link = it } != null
        }
        link.onClick(window.findViewById(R.id.register))

        window.page<RegisterIntroFragment>(0).click(R.id.okButton)
        val emailPage = window.page<RegisterEmailFragment>(1)
        emailPage.type(R.id.emailEditText, "new@example.test")
        emailPage.type(R.id.confirmEditText, "new@example.test")
        emailPage.click(R.id.okButton)
        val pinPage = window.page<RegisterPinFragment>(2)
        pinPage.type(R.id.pinEditText, IdServer.sentPins.getValue("new@example.test"))
        pinPage.click(R.id.okButton)
        window.page<RegisterDoneFragment>(3)
        assertEquals("new@example.test", SupercellId.currentAccount?.email)
        assertTrue("bindAccount new@example.test null" in IdEngine.toldBack)

        SupercellId.requestConnectedGames()
        GameLauncher.waitFor { "connectedGames 1" in IdEngine.toldBack }
    }
}
