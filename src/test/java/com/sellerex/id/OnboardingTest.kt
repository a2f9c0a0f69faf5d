package com.sellerex.id

import app.account.ui.AvatarCatalog
import app.onboarding.friends.IntroPageFragment
import app.onboarding.friends.NicknameFragment
import app.onboarding.friends.ProfilePageFragment
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.onboarding.OnboardingFlowFragment
import com.sellerex.id.ui.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Test
    fun aNewProfileChoosesItsNameAndAvatarThroughOnboarding() {
        val token = IdServer.signUp("neo@example.test", null, true)
        val game = setUpGame()
        SupercellId.accountBound(token, token, "neo@example.test", null, true)
        SupercellId.setTutorialComplete()
        SupercellId.sharedServices.assetsApi.lastFetchDate = null
        IdEngine.present(null)
        GameLauncher.waitFor { AvatarCatalog.names.isNotEmpty() }
        val window = Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()

        window.page<IntroPageFragment>(0).click(R.id.intro_continue_button)
        window.page<NicknameFragment>(1).apply { type(R.id.nickname_edit_text, "Neo"); click(R.id.nickname_continue_button) }
        val avatarPage = window.page<ProfilePageFragment>(2)
        avatarPage.click(R.id.profile_continue_button)
        GameLauncher.waitFor { window.supportFragmentManager.fragments.run { none { it is OnboardingFlowFragment } && any { it is ProfileFragment } } }
        val profile = IdServer.profileOf("neo@example.test")
        assertEquals("Neo", profile.getJSONObject("name").getString("name"))
        assertTrue(profile.getJSONObject("avatarImage").getString("image").startsWith("portrait_"))
    }
}
