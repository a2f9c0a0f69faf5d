package com.sellerex.id

import android.view.View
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
    }
}
