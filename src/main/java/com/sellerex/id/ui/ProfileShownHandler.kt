/*
 * Handles a profile fetched by MainActivity.loadProfile: while the activity is not finishing, a
 * profile that needs setup replaces the whole stack with one onboarding entry, unless onboarding
 * is already on top. That entry carries the current entries, the animation flag, and whether any
 * in-game friends exist.
 */
package com.sellerex.id.ui

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdProfile
import com.sellerex.id.ui.onboarding.OnboardingFlowFragment

/**
 * Shows onboarding for the loaded profile when it is needed
 */
internal class ProfileShownHandler(private val animated: Boolean) : (MainActivity, IdProfile) -> Unit {
    override fun invoke(activity: MainActivity, profile: IdProfile) {
        val showTutorial = SupercellId.ingameFriends.isNotEmpty()
        if (!activity.isFinishing) {
            if (activity.entries.lastOrNull() !is OnboardingFlowFragment.BackStackEntry &&
                profile.needsProfileSetup()
            ) {
                activity.setEntries(
                    OnboardingFlowFragment.BackStackEntry(
                        profile,
                        activity.entries,
                        animated,
                        showTutorial
                    )
                )
            }
        }
    }
}
