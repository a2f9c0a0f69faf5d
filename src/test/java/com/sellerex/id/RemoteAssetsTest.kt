/*
 * Checks that a text the asset server serves under a key replaces the bundled text on the register
 * button once the landing screen's skip button is tapped. The served text is removed at the end
 * because IdServer.texts is shared with later tests.
 */
package com.sellerex.id

import android.view.View
import android.widget.TextView
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RemoteAssetsTest {
    @Test
    fun aTextThatTheAssetServerServesReplacesTheBundledOneOnItsView() {
        IdServer.texts["start_register_btn"] = "Join"
        val window = openWindow(null)
        // Running the main looper's pending tasks lets the window finish its setup before the skip
        // button is looked up; the ?. leaves out the click when that button is absent.
        ShadowLooper.idleMainLooper()
        window.findViewById<View>(R.id.skip_button)?.performClick()
        GameLauncher.waitFor { window.findViewById<TextView>(R.id.register)?.text?.contains("Join") == true }
        IdServer.texts.clear()
    }
}
