/*
 * Shows the opening register page. Cancel drops the pending registration and goes back, and OK
 * asks the parent flow fragment to advance to the next page. Either tap first disables both
 * buttons, so a second tap cannot start the other action. When SMS is enabled in the remote
 * configuration, the subtitle switches to its phone wording.
 */
package app.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image2.setTextKeyWithFormatter
import app.util.findMainActivity
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import com.sellerex.id.view.WidthAdjustingMultilineButton

class RegisterIntroFragment : RegisterFlowPage() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_register_intro_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

            SupercellId.clearPendingRegistration()

            findMainActivity()?.handleBack()
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

            // When the parent is not the flow fragment, nothing advances and both buttons stay
            // disabled.
            getRegisterFlowFragment()?.showNextPage()
        }

        // When the flag is off, the subtitle keeps the text set by the layout.
        if(SupercellId.remoteConfiguration.isEnabled(RemoteConfigKey.SMS_ENABLED)) {
            requireView().findViewById<TextView>(R.id.subtitleTextView).let { subtitleTextView ->
                subtitleTextView.setTextKeyWithFormatter("register_start_description_phone", null)
            }
        }
    }

    /**
     * Tracked each time this tab is selected, not once per view creation.
     */
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.track("Register Progress Step Start")
    }
}
