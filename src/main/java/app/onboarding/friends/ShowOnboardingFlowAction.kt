/*
 * Success handler for a profile update; advances the onboarding flow to its next page.
 */
package app.onboarding.friends

import app.identity.IdSetProfileResponse

object ShowOnboardingFlowAction: (ProfilePageFragment, IdSetProfileResponse) -> Unit {
    override fun invoke(receiver: ProfilePageFragment, result: IdSetProfileResponse) {
        receiver.onboardingFlow?.showNextPage()
    }
}
