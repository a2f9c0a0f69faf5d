/*
 * Base for onboarding pages hosted inside an OnboardingFlowFragment. It finds that parent flow
 * with a safe cast, which yields null otherwise, and clears page state whenever the view is
 * destroyed.
 */
package app.onboarding.friends

import app.dialog.KeyboardDismissFragment
import com.sellerex.id.ui.onboarding.OnboardingFlowFragment

abstract class BaseOnboardingFragment : KeyboardDismissFragment() {

    fun getOnboardingFlow(): OnboardingFlowFragment? {
        return parentFragment as? OnboardingFlowFragment
    }

    val onboardingFlow: OnboardingFlowFragment? @JvmName("onboardingFlowValue") get() = getOnboardingFlow()

    override fun onDestroyView() {
        super.onDestroyView()
        resetState()
    }

    override fun resetState() {
    }
}
