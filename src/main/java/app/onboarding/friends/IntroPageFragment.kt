/*
 * First onboarding page. It inflates the intro layout, and the continue button disables itself and
 * asks the parent flow to show the next page. Selecting its tab records an analytics screen view.
 */
package app.onboarding.friends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class IntroPageFragment : BaseOnboardingFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_intro_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<WidthAdjustingMultilineButton>(R.id.intro_continue_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Disabling the button first keeps repeated taps from calling showNextPage again.
                // Nothing in this class turns it back on, so it stays off until the view is
                // recreated.
                this@IntroPageFragment.view?.findViewById<WidthAdjustingMultilineButton>(R.id.intro_continue_button)?.setEnabled(false)
                // If the parent is not an OnboardingFlowFragment, flow is null and a tap only
                // disables the button.
                val flow = getOnboardingFlow()
                flow?.showNextPage()
            }
        })
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Onboarding Intro")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        resetState()
    }

    override fun resetState() {
    }
}
