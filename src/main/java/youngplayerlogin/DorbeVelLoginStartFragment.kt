/*
 * Builds the intro page of the young player's login. It picks the subtitle text and wires two
 * buttons: cancel clears the pending login and goes back, and OK asks the parent login flow for
 * its next page.
 */
package youngplayerlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.dorbevel.DorbeVelLoginBaseFragment
import app.image2.setTextKeyWithFormatter
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import util.ActivityUtils

/**
 * First page of the young player's login flow, as the login flow's intro page: cancel abandons the
 * pending login, OK moves to the email page.
 */
class DorbeVelLoginStartFragment : DorbeVelLoginBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_login_intro_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The full description is used only when the config holds a game account token and
        // isDorbeVel() is false; otherwise the load-only text is shown.
        val key = if (SupercellId.sharedServices.config.gameAccountToken.isNotEmpty() && !isDorbeVel()) "log_in_intro_description" else "log_in_intro_description_load_only"
        view.findViewById<TextView>(R.id.subtitleTextView).setTextKeyWithFormatter(key, null)
        val okButton = view.findViewById<Button>(R.id.okButton)
        val cancelButton = view.findViewById<Button>(R.id.cancelButton)
        cancelButton.setOnClickListener {
            // Either tap disables both buttons, so the page cannot both cancel and advance, or
            // repeat an action.
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            SupercellId.clearPendingLogin()
            // When no SDK window is found, the back step is skipped and both buttons stay
            // disabled.
            ActivityUtils.getMainActivity(this)?.handleBack()
        }
        okButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            // When there is no login flow fragment, nothing advances and both buttons stay
            // disabled.
            getLoginFlowFragment()?.showNextPage()
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Young Player Log In Progress Step Intro")
    }
}
