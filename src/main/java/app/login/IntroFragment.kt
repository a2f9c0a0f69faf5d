/*
 * Shows the first login page and wires its two buttons. The subtitle depends on whether the config
 * holds a game account token and the flow is not load-only. Cancel abandons the pending login and
 * goes back; OK moves the parent flow to its next page. Both handlers disable both buttons before
 * acting.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.image2.setTextKeyWithFormatter
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import util.ActivityUtils

class IntroFragment : LoginFlowChildFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_intro_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subtitleTextView = requireView().findViewById<TextView>(R.id.subtitleTextView)
        // The full description is used only when the token is non-empty and the flow is not
        // load-only; an empty token or a forced login each pick the load-only text.
        val subtitleTextViewKey = if (SupercellId.sharedServices.config.gameAccountToken.length > 0 && !isLoadOnly) "log_in_intro_description" else "log_in_intro_description_load_only"
        subtitleTextView.setTextKeyWithFormatter(subtitleTextViewKey, null)
        val cancelButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)
        cancelButton.setOnClickListener {
            val okButton = requireView().findViewById<Button>(R.id.okButton)
            okButton.setEnabled(false)
            val cancelButton = requireView().findViewById<Button>(R.id.cancelButton)
            cancelButton.setEnabled(false)
            // The pending login is cleared before going back; with no main activity it is still
            // cleared, but no back step runs.
            SupercellId.clearPendingLogin()
            val activity = ActivityUtils.getMainActivity(this)
            if (activity != null) {
                activity.handleBack()
            }
        }
        val okButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
        okButton.setOnClickListener {
            val okButton = requireView().findViewById<Button>(R.id.okButton)
            okButton.setEnabled(false)
            val cancelButton = requireView().findViewById<Button>(R.id.cancelButton)
            cancelButton.setEnabled(false)
            val loginFlow = loginFlow
            if (loginFlow != null) {
                // Without a parent flow, both buttons stay disabled and no page change happens.
                loginFlow.showNextPage()
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Log In Progress Step Intro")
    }
}
