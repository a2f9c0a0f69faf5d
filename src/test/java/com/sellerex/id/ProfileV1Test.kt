package com.sellerex.id

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import org.junit.Test
import com.sellerex.id.ui.profile_v1.ProfileV1Fragment
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.ui.profile.ProfileFragment
import org.robolectric.annotation.Config
import com.sellerex.id.ui.profilepiceditor.ProfilePicEditorFragment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** In its own class, so its own JVM: the SDK keeps the social setting of its first session. */
@RunWith(RobolectricTestRunner::class)
class ProfileV1Test {
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    @Test
    fun withSocialFeaturesOffTheFirstProfileShowsItsGamesAndSettings() {
        IdEngine.socialFeatures = false
        val token = IdServer.signUp("flo@example.test", "Flo", true)
        val game = GameLauncher.launch()
        SupercellId.setupWithDelegate(game, IdEngine(game), null)
        SupercellId.accountBound(token, token, "flo@example.test", null, true)
        SupercellId.setTutorialComplete()
        IdEngine.present(null)
        val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val root = window.window.decorView
        GameLauncher.waitFor {
            root.measure(exactly(1080), exactly(1920)); root.layout(0, 0, 1080, 1920)
            window.supportFragmentManager.fragments.any { it is ProfileV1Fragment } && texts(root).containsAll(listOf("flo@example.test", "Logout"))
        }
    }
}
