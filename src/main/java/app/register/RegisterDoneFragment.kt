/*
 * Final register page. Its OK button disables itself and moves the SDK into profile state through
 * the main activity. Selecting the tab logs a screen view for the third progress step.
 */
package app.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import app.util.ActivityUtils

internal class RegisterDoneFragment : RegisterFlowPage() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_register_done_page, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.okButton).setOnClickListener {
            // With no main activity, a click does nothing and the button stays enabled.
            ActivityUtils.getMainActivity(this)?.let {
                val okButton = view.findViewById<Button>(R.id.okButton)
                // Disabled before the call so another tap cannot run enterProfileState again.
                okButton.isEnabled = false
                SupercellId.enterProfileState(it)
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreenView("Register Progress Step 3")
    }

}
