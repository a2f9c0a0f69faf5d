/*
 * Drives the onboarding screens of MainActivity under Robolectric and checks what reaches IdServer
 * and how the step titles are laid out on phone screens. The onboardingWindow helper does its
 * setup in a fixed order: sign up, set up the game, bind the account, mark the tutorial complete,
 * clear the assets fetch date, present, wait for avatar names, and only then build the activity
 * from the intent the game started. The tests share global state in IdServer,
 * IdEngine.ingameFriends and the tutorial flag. They clean this state up after themselves so that
 * later tests and loop iterations start fresh.
 */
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
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.friends.InviteFriendsFragment2
import app.register.RegisterDoneFragment
import app.register.RegisterEmailFragment
import app.register.RegisterIntroFragment
import app.register.RegisterPinFragment
import com.sellerex.id.ui.register.RegisterFlowFragment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Test
    fun aNewProfileChoosesItsNameAndAvatarThroughOnboarding() {
        // The page indices passed below run 0, 1, 2 in the order the steps are walked: intro,
        // nickname, then avatar.
        val window = onboardingWindow("neo@example.test")
        window.page<IntroPageFragment>(0).click(R.id.intro_continue_button)
        window.page<NicknameFragment>(1).apply { type(R.id.nickname_edit_text, "Neo"); click(R.id.nickname_continue_button) }
        val avatarPage = window.page<ProfilePageFragment>(2)
        avatarPage.click(R.id.profile_continue_button)
        // Both conditions must hold: the onboarding flow is gone and the profile is present. This
        // way the server checks below run only after onboarding has handed over to the profile.
        GameLauncher.waitFor { window.supportFragmentManager.fragments.run { none { it is OnboardingFlowFragment } && any { it is ProfileFragment } } }
        // The nickname typed on step 1 must be stored as the server profile's name. Continue was
        // tapped on the avatar page with nothing picked, so only the "portrait_" prefix is
        // asserted.
        val profile = IdServer.profileOf("neo@example.test")
        assertEquals("Neo", profile.getJSONObject("name").getString("name"))
        assertTrue(profile.getJSONObject("avatarImage").getString("image").startsWith("portrait_"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' sizes, as the start command draws them
    fun onAPhoneOnboardingsThreeStepsShowInTheHeadAsWholeWordsApartAboveThePages() {
        // With an in-game friend, onboarding's third step adds friends.
        IdServer.signUp("bea@example.test", "Bea", true)
        // Bea's scid is taken from her server profile, so the in-game friend points at a real
        // account. The finally block clears the list so no later test sees this entry.
        IdEngine.ingameFriends += IdIngameFriend("g-bea", IdServer.profileOf("bea@example.test").getString("scid"), "Bea", null, null, false)
        try {
            // Each screen gets its own email (neo0, neo1, …), so every iteration signs up a
            // separate account.
            for ((index, screen) in phoneScreens.withIndex()) {
                // The qualifiers are set before the window opens, so its layout is inflated for
                // this screen.
                RuntimeEnvironment.setQualifiers(screen)
                val window = onboardingWindow("neo$index@example.test")
                // Frames are drawn first so that the text layouts and window locations read below
                // exist.
                window.window.decorView.drawFrames(1000)
                val body = window.findViewById<View>(R.id.body)
                val steps = listOf(R.id.flowProgressTitle0, R.id.flowProgressTitle1, R.id.flowProgressTitle2).map { window.findViewById<TextView>(it) }
                assertEquals(listOf("Choose your name", "Choose your picture", "Add friends"), steps.map { it.text.toString() })
                for (step in steps) {
                    val text = step.text.toString()
                    // Every line must end either at the end of the text or just after a space, so
                    // no word is split. In "Choose your picture", a break after "your " gives a
                    // line end of 12, and text[11] is a space, so it passes; a break inside
                    // "picture" fails.
                    assertTrue(screen, (0 until step.layout.lineCount).all { step.layout.getLineEnd(it).let { end -> end == text.length || text[end - 1] == ' ' } })
                    // Each title must lie wholly above the body or wholly to its left. Any overlap
                    // with the body fails for that screen.
                    assertTrue(screen, step.locationInWindow[1] + step.height <= body.locationInWindow[1] || step.locationInWindow[0] + step.width <= body.locationInWindow[0])
                }
                // Side by side, each step's words end before the next step's words begin.
                if (steps[0].locationInWindow[1] == steps[1].locationInWindow[1]) {
                    // zipWithNext yields the pairs (0, 1) and (1, 2). The comparison is strict, so
                    // words that touch also fail.
                    for ((left, right) in steps.zipWithNext()) assertTrue(screen, wordsBounds(left).second < wordsBounds(right).first)
                }
                // This resets the account and tutorial state so that the next screen's window
                // again opens on onboarding.
                forgetAccounts()
                SupercellId.clearTutorialComplete()
            }
        } finally {
            // This runs even when an assertion fails, so the in-game friend never leaks into other
            // tests.
            IdEngine.ingameFriends.clear()
        }
    }

    /** Where the step's drawn words begin and end across the window. */
    private fun wordsBounds(step: TextView): Pair<Float, Float> {
        // The text's left edge in the window is the view's x plus its total left padding. The
        // layout's line left and right are measured from there.
        val start = step.locationInWindow[0] + step.totalPaddingLeft
        val lines = 0 until step.layout.lineCount
        // These are the smallest line left and largest line right across all lines. For example,
        // with start 100 and lines spanning 10..90 and 20..70, the result is (110, 190).
        return lines.minOf { start + step.layout.getLineLeft(it) } to lines.maxOf { start + step.layout.getLineRight(it) }
    }

    /** The window opens on onboarding for a new account of that email, bound with no name. */
    private fun onboardingWindow(email: String): MainActivity {
        // The null name leaves the new account unnamed. The same token is then passed to
        // accountBound as both of its first two arguments.
        val token = IdServer.signUp(email, null, true)
        val game = setUpGame()
        SupercellId.accountBound(token, token, email, null, true)
        SupercellId.setTutorialComplete()
        // Set to null before present(), so no value from an earlier test or iteration carries into
        // this window.
        SupercellId.sharedServices.assetsApi.lastFetchDate = null
        IdEngine.present(null)
        GameLauncher.waitFor { AvatarCatalog.names.isNotEmpty() }
        // The activity is built from the intent the game started, and setup() takes it through
        // create, start and resume.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun afterARegistrationOnboardingListsTheInGameFriendsAndAsksTheOneTickedByTouch() {
        // Two in-game friends, each backed by a server account, so the friends step can list both
        // Bea and Cid.
        for ((id, name) in listOf("g-bea" to "Bea", "g-cid" to "Cid")) {
            IdServer.signUp("$name@example.test", name, true)
            IdEngine.ingameFriends += IdIngameFriend(id, IdServer.profileOf("$name@example.test").getString("scid"), name, null, null, false)
        }
        try {
            val window = openWindow(null)
            GameLauncher.waitFor { AvatarCatalog.names.isNotEmpty() }
            window.skipTutorialAndRegister()
            // The register pages are walked in order with indices 0 to 3.
            window.page<RegisterIntroFragment>(0).click(R.id.okButton)
            window.page<RegisterEmailFragment>(1).apply { type(R.id.emailEditText, "new@example.test"); type(R.id.confirmEditText, "new@example.test"); click(R.id.okButton) }
            // getValue throws if the server recorded no pin for this email, which fails the test
            // at this point.
            window.page<RegisterPinFragment>(2).apply { type(R.id.pinEditText, IdServer.sentPins.getValue("new@example.test")); click(R.id.okButton) }
            window.page<RegisterDoneFragment>(3).click(R.id.okButton)
            // Nothing of the register flow stays under onboarding.
            GameLauncher.waitFor {
                // Frames are drawn on each check, so the register flow's exit transition can
                // advance until no fragment's tag contains its class name.
                window.window.decorView.drawFrames(16)
                window.supportFragmentManager.fragments.none { RegisterFlowFragment::class.java.name in it.tag.orEmpty() }
            }
            // After a registration onboarding starts at the nickname.
            window.page<NicknameFragment>(1).apply { type(R.id.nickname_edit_text, "Neo"); click(R.id.nickname_continue_button) }
            val avatars = window.page<ProfilePageFragment>(2)
            val backgrounds = avatars.requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds)
            window.window.decorView.drawFrames(1000)
            // The touch waits come only after 1000 ms of frames, so the list has settled before
            // the tap.
            window.awaitTouches()
            // Tapping child 1 picks the background whose colour suffix is asserted at the end.
            backgrounds.getChildAt(1).tap()
            avatars.click(R.id.profile_continue_button)
            val friends = window.page<InviteFriendsFragment2>(3).requireView()
            val list = friends.findViewById<RecyclerView>(R.id.friends_list)
            // Each check draws a frame. Both friends must be listed before Bea's row can be looked
            // up.
            GameLauncher.waitFor { window.window.decorView.drawFrames(16); texts(list).containsAll(listOf("Bea", "Cid")) }
            window.window.decorView.drawFrames(1000)
            window.awaitTouches()
            rowWith(list, "Bea").findViewById<View>(R.id.select_friend).tap()
            // One of the two listed friends is ticked, hence "1/2".
            assertEquals("1/2 selected", friends.findViewById<TextView>(R.id.friends_selected_text_view).text.toString())
            friends.findViewById<View>(R.id.profile_continue_button).tap()
            // Only the ticked friend gets a request. Cid, left unticked, must stay a stranger.
            GameLauncher.waitFor { IdServer.relationship("new@example.test", "Bea@example.test") == "request_sent" }
            assertEquals("stranger", IdServer.relationship("new@example.test", "Cid@example.test"))
            // The second background colour was picked by touch.
            assertTrue(IdServer.profileOf("new@example.test").getJSONObject("avatarImage").getString("image").lowercase().endsWith("4fc3f7:0277bd"))
        } finally {
            // The friends list, accounts and tutorial flag are reset here even when an assertion
            // fails.
            IdEngine.ingameFriends.clear()
            forgetAccounts()
            SupercellId.clearTutorialComplete()
        }
    }
}
