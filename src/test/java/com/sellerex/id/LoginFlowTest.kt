package com.sellerex.id

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.dialog.ErrorDialog
import app.login.EnterEmailFragment
import app.login.GameConnectedFragment
import app.login.IntroFragment
import app.login.LoginConfirmFragment
import app.login.PinEntryFragment
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.login.LoginFlowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private lateinit var window: MainActivity

    private fun openLogin() {
        val game = GameLauncher.launch()
        IdEngine.toldBack.clear()
        IdEngine.present("login")
        window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
    }

    /** The flow's page with the index, once the flow shows it. */
    private inline fun <reified T : Fragment> page(index: Int): T {
        lateinit var found: T
        GameLauncher.waitFor {
            val flow = window.supportFragmentManager.fragments.filterIsInstance<LoginFlowFragment>().single()
            flow.requireView().findViewById<ViewPager>(R.id.flowPager).currentItem == index &&
                flow.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }?.also { found = it } != null
        }
        return found
    }

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun editIn(view: View): EditText =
        view as? EditText ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { editIn(view.getChildAt(it)) }.getOrNull() }

    private fun enterEmailAndPin(email: String, pin: () -> String) {
        page<IntroFragment>(0).click(R.id.okButton)
        val emailPage = page<EnterEmailFragment>(1)
        emailPage.requireView().findViewById<EditText>(R.id.emailEditText).setText(email)
        emailPage.click(R.id.okButton)
        val pinPage = page<PinEntryFragment>(2)
        editIn(pinPage.requireView().findViewById(R.id.pinEditText)).setText(pin())
        pinPage.click(R.id.okButton)
    }

    @Test
    fun aKnownAccountLogsInAndIsConnectedToTheGame() {
        IdServer.signUp("lea@example.test", "Lea", false)
        openLogin()
        enterEmailAndPin("lea@example.test") { IdServer.sentPins.getValue("lea@example.test") }
        page<LoginConfirmFragment>(3).click(R.id.okButton)
        page<GameConnectedFragment>(4)
        assertEquals("lea@example.test", SupercellId.currentAccount?.email)
        assertTrue("bindAccount lea@example.test null" in IdEngine.toldBack)
    }

    @Test
    fun aWrongPinIsRefusedOnThePinPage() {
        IdServer.signUp("max@example.test", "Max", true)
        openLogin()
        enterEmailAndPin("max@example.test") { IdServer.sentPins.getValue("max@example.test").map { '0' + ('9' - it) }.joinToString("") }
        GameLauncher.waitFor { window.supportFragmentManager.fragments.any { it is ErrorDialog } }
        page<PinEntryFragment>(2)
    }
}
