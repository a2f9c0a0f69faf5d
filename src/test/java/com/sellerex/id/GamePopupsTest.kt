/*
 * Checks two popups the SDK opens over the game, each read from Robolectric's latest dialog. In
 * the mute window, the picked row must save an unmute time in the notification queue's
 * preferences. The error popup must carry a title key and a text replacement chosen from the
 * error's name, and its OK button must close it.
 */
package com.sellerex.id

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import com.sellerex.engine.GameLauncher
import error.ErrorDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The windows that the game opens over itself. */
@RunWith(RobolectricTestRunner::class)
class GamePopupsTest {
    @Test
    fun theMuteWindowStoresTheUnmuteTimeOfTheHoursPicked() {
        val game = setUpGame()
        SupercellId.showQuadeNor(game)
        val rows = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.rowsContainer)
        // Taken before the click, so the saved time minus this is the delay the row set plus the
        // time the click and save took.
        val before = System.currentTimeMillis()
        (rows.getChildAt(1) as ViewGroup).findViewById<Button>(R.id.selectButton).performClick()
        // The SDK's session, and so its notification queue and the context it saves through, outlives a test in this JVM.
        val prefs = SupercellId.sharedServices.notifications.context.getSharedPreferences("NotificationQueue", Context.MODE_PRIVATE)
        // Row index 1 must give 8 hours: 8 × 3,600,000 = 28,800,000 ms, with up to 60,000 ms more
        // allowed. A missing key reads as 0, and 0 minus the current time is negative, so it never
        // falls in the range.
        GameLauncher.waitFor { prefs.getLong("unmuteData", 0) - before in 8 * 3600_000L..8 * 3600_000L + 60_000 }
    }

    @Test
    fun anErrorPopupShowsTheServerOrGenericTextsAndItsButtonClosesIt() {
        val game = setUpGame()
        SupercellId.showErrorPopup(game, "server_503")
        val server = ShadowDialog.getLatestDialog() as ErrorDialog
        // "server_503" gives the server heading, and the replacement pairs error_code with 503,
        // the number from the error's name.
        assertEquals(listOf("api_error_server_heading", "error_code" to "503"), listOf(server.error.titleKey, server.error.textReplacement))
        // A name with no matching error falls back to the generic heading.
        SupercellId.showErrorPopup(game, "no_such_error")
        val generic = ShadowDialog.getLatestDialog() as ErrorDialog
        assertEquals("api_error_generic_heading", generic.error.titleKey)
        generic.findViewById<Button>(R.id.errorOkButton).performClick()
        GameLauncher.waitFor { !generic.isShowing }
        assertFalse(generic.isShowing)
    }
}
