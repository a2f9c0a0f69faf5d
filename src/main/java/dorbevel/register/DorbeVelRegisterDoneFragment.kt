/*
 * Shows the registration done page, logs step 3 when its tab is selected, and on OK enters the
 * profile state through the main activity.
 */
package dorbevel.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import kotlinx.android.synthetic.main.fragment_young_player_register_done_page.*
import util.getMainActivity

class DorbeVelRegisterDoneFragment : RegisterStepFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_young_player_register_done_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.okButton).setOnClickListener {
            val activity = getMainActivity()
            // With no main activity the tap does nothing.
            if (activity != null) {
                val okButton: Button = activity.okButton
                // The button is disabled before entering the profile state, so further taps are
                // ignored, and nothing here enables it again.
                okButton.isEnabled = false
                SupercellId.enterProfileState(activity)
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.log("Register Progress Step 3")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
