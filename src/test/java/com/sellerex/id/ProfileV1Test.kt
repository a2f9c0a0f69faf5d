package com.sellerex.id

import android.view.MotionEvent
import android.view.View
import app.profile.ui.TabUtils
import org.junit.Assert.assertEquals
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
    fun withSocialFeaturesOffTheFirstProfileShowsItsGamesAndSettings() {
        IdEngine.socialFeatures = false
        val token = IdServer.signUp("flo@example.test", "Flo", true)
        val window = openSignedIn("flo@example.test", token)
        val root = window.window.decorView
        GameLauncher.waitFor {
            root.layOut(1080, 1920)
            window.supportFragmentManager.fragments.any { it is ProfileV1Fragment } && texts(root).containsAll(listOf("flo@example.test", "Logout"))
        }
        val marketing = root.findViewById<Switch>(R.id.generalSubscribeSwitch)
        GameLauncher.waitFor { root.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).currentView?.id == R.id.profileSubscriptionsContainer }
        marketing.performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        GameLauncher.waitFor { IdServer.acceptsMarketing("flo@example.test", null) }

        // The head's two tabs switch the pages (the head shown on top: the window's latest).
        val head = window.supportFragmentManager.fragments.filterIsInstance<ProfileV1Fragment.HeadFragment>().last()
        val tabs = TabUtils.getTabViews(head.requireView().findViewById(R.id.head_tab_bar))
        assertEquals(2, tabs.size)
        val pager = root.findViewById<ViewPager>(R.id.tab_pager_v1)
        for (index in listOf(0, 1)) {
            tabs[index].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            tabs[index].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
            ShadowLooper.idleMainLooper()
            assertEquals(index, pager.currentItem)
        }
    }
}
