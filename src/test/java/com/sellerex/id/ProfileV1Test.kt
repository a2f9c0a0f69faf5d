package com.sellerex.id

import android.graphics.Rect
import android.view.View
import app.profile.ui.TabUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.view.ViewGroup
import com.sellerex.id.ui.MainActivity
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import org.junit.Test
import com.sellerex.id.view.Switch
import com.sellerex.id.view.ViewAnimator
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import com.sellerex.id.ui.profile_v1.ProfileV1Fragment
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.ui.profile.ProfileFragment
import org.robolectric.annotation.Config
import com.sellerex.id.ui.profilepiceditor.ProfilePicEditorFragment
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In its own class, so its own JVM: the SDK keeps the social setting of its first session. */
@RunWith(RobolectricTestRunner::class)
class ProfileV1Test {
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun withSocialFeaturesOffTheFirstProfileShowsItsGamesAndSettings() {
        val window = openProfileV1()
        val root = window.window.decorView
        val marketing = root.findViewById<Switch>(R.id.generalSubscribeSwitch)
        GameLauncher.waitFor { root.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).currentView?.id == R.id.profileSubscriptionsContainer }
        marketing.performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        GameLauncher.waitFor { IdServer.acceptsMarketing("flo@example.test", null) }

        // The head has no room on this screen: the body's own two tabs switch the pages.
        tapTabsOf(window, barsShown(window).single())
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    fun inLandscapeTheHeadsTabsSwitchThePages() {
        val window = openProfileV1()
        // The head beside the body shows the tabs, and the body has no bar of its own.
        tapTabsOf(window, barsShown(window).single())
    }

    private fun openProfileV1(): MainActivity {
        IdEngine.socialFeatures = false
        val token = IdServer.signUp("flo@example.test", "Flo", true)
        val window = openSignedIn("flo@example.test", token)
        val root = window.window.decorView
        GameLauncher.waitFor {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            window.supportFragmentManager.fragments.any { it is ProfileV1Fragment } && texts(root).containsAll(listOf("flo@example.test", "Logout"))
        }
        return window
    }

    /** Taps each of the bar's two tabs where it shows in the window, as a finger would: the pager shows its page. */
    private fun tapTabsOf(window: MainActivity, bar: ViewGroup) {
        val tabs = TabUtils.getTabViews(bar)
        assertEquals(2, tabs.size)
        val pager = window.findViewById<ViewPager>(R.id.tab_pager_v1)
        for (index in listOf(1, 0)) {
            assertTrue(tabs[index].height > 0)
            tabs[index].tap()
            assertEquals(index, pager.currentItem)
        }
    }

    /** The bars of tabs, the head's and the body's own, at each place where one shows in the window. */
    private fun barsShown(window: MainActivity): List<ViewGroup> = window.supportFragmentManager.fragments
        .mapNotNull { it.view?.findViewById<ViewGroup>(R.id.head_tab_bar) ?: it.view?.findViewById(R.id.tabs) }
        .filter { it.isShown }
        .associateBy { Rect().also { rect -> it.getGlobalVisibleRect(rect) } }
        .filterKeys { !it.isEmpty }.values.toList()
}
