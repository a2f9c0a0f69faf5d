/*
 * Tests the invite-friends screen reached from the signed-in profile. It shows the user's code
 * info, shares the profile's universal link, and opens the scanned link's profile. It also lists
 * the game's own friends, hiding those the account already asked; they can be added one at a time
 * or all together, and leaving the screen stores them as seen. Each test turns the
 * showNotConnectedIngameFriends configuration on. signOut turns it off and clears the accounts and
 * IdEngine.ingameFriends, so the next test starts empty.
 */
package com.sellerex.id

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import app.dialog.InfoDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.engine.IdEngine
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialogFragment2
import com.sellerex.id.ui.invitefriends.friends.IngameFriendsFragment
import org.junit.Assert.assertFalse
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.scancode.ScanCodeFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

@RunWith(RobolectricTestRunner::class)
class InviteFriendsTest {
    // The configuration is fetched once for the class's tests, by the first.
    @Before
    fun showFriendsWithoutAnAccount() {
        // Lets the list show in-game friends that have no account, such as Dot below.
        IdServer.conf["showNotConnectedIngameFriends"] = true
    }

    @After
    fun signOut() {
        IdServer.conf.remove("showNotConnectedIngameFriends")
        forgetAccounts()
        IdEngine.ingameFriends.clear()
    }

    @Test
    fun inviteShowsMyCodesInfoSharesMyLinkAndAScannedLinkOpensThatProfile() {
        // The device reports a camera, and the camera permission is granted, so the scan screen
        // can open its camera view.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val token = IdServer.signUp("yul@example.test", "Yul", true)
        IdServer.signUp("zed@example.test", "Zed", true)
        val window = openSignedIn("yul@example.test", token)
        val invite = openInvite(window)
        invite.click(R.id.my_code_info_button)
        window.shown<InfoDialog>()

        invite.click(R.id.share_invite)
        // Sharing starts a chooser; the intent it wraps carries Yul's universal link as its text.
        val chooser = Shadows.shadowOf(window).nextStartedActivity
        assertEquals(IdServer.profileOf("yul@example.test").getString("universalLink"),
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        invite.click(R.id.scan_friends_code)
        val scanner = window.shown<ScanCodeFragment>().requireView().findViewById<BarcodeView>(R.id.camera_view)
        // The camera is a device: the code it would see is handed to the callback that the screen gave the scanner.
        val link = IdServer.profileOf("zed@example.test").getString("universalLink")
        // The field is read by reflection, with setAccessible, because the test has no other way
        // to reach the callback.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(scanner) as BarcodeCallback
        // The result has Zed's link as its text, no raw bytes or points, the QR_CODE format and no
        // source.
        callback.barcodeResult(BarcodeResult(Result(link, null, null, BarcodeFormat.QR_CODE), null))
        // The profile's view may not exist yet, so a null view counts as not yet shown.
        GameLauncher.waitFor { window.shown<PublicProfileFragment>().view?.let { "Zed" in texts(it) } == true }
    }

    @Test
    fun theGamesFriendsThatTheAccountHasNotAskedAreAddedOneOrAllAndReportedSeen() {
        val token = IdServer.signUp("abe@example.test", "Abe", true)
        IdServer.signUp("bea@example.test", "Bea", true)
        IdServer.signUp("cal@example.test", "Cal", true)
        // Abe has already asked Cal, so Cal's in-game entry is hidden.
        IdServer.requestFriend("abe@example.test", "cal@example.test")
        // Bea and Cal carry their account scids, while Dot has a null scid and so no account; all
        // 3 are not yet seen.
        IdEngine.ingameFriends += listOf(IdIngameFriend("g-bea", IdServer.profileOf("bea@example.test").getString("scid"), "Bea", null, null, false),
            IdIngameFriend("g-cal", IdServer.profileOf("cal@example.test").getString("scid"), "Cal", null, null, false),
            IdIngameFriend("g-dot", null, "Dot", null, null, false))
        val window = openSignedIn("abe@example.test", token)
        val root = window.window.decorView
        openInvite(window).click(R.id.invite_ingame_friends)
        val friends = window.shown<IngameFriendsFragment>()
        val list = friends.requireView().findViewById<RecyclerView>(R.id.friendsList)
        // Bea and Dot show, and Cal doesn't, because of the request sent earlier.
        GameLauncher.waitFor { root.nextFrame(1080, 1920); texts(list).containsAll(listOf("Bea", "Dot")) }
        assertFalse("Cal" in texts(list))
        rowWith(list, "Bea").findViewById<View>(R.id.addButton).performClick()
        // Adding Bea sends a request, and the server records it as "request_sent".
        GameLauncher.waitFor { IdServer.relationship("abe@example.test", "bea@example.test") == "request_sent" }

        // The add-all button can appear only after a later frame, so the check redraws and looks
        // again.
        GameLauncher.waitFor { root.nextFrame(1080, 1920); list.findViewById<View>(R.id.addAllFriendsButton)?.isShown == true }
        list.findViewById<View>(R.id.addAllFriendsButton).performClick()
        // Adding all goes through a confirm dialog.
        window.shown<ConfirmDialogFragment2>().click(R.id.okButton)
        // Dot has no account, so the request is recorded against Dot's in-game id, "g-dot".
        GameLauncher.waitFor { "g-dot" in IdServer.appAccountRequestsOf("abe@example.test") }
        window.onBackPressed()
        // Leaving the screen must store Bea and Dot as seen; a null store or set makes the check
        // false, so the wait goes on.
        GameLauncher.waitFor { SupercellId.sharedServices.clientStateStore.value?.seenInGameFriends?.containsAll(listOf("g-bea", "g-dot")) == true }
    }

    /** The profile's add-friends row (an account without friends has it) opens the invite screen. */
    private fun openInvite(window: MainActivity): InviteFriendsFragment {
        // Set inside the wait's condition by also(), so it is assigned once the row is found and
        // read only after that.
        lateinit var add: View
        GameLauncher.waitFor { window.window.decorView.nextFrame(1080, 1920); window.findViewById<View>(R.id.addFriendsButton)?.also { add = it } != null }
        add.performClick()
        return window.shown<InviteFriendsFragment>()
    }
}
