/*
 * Shows the first registration step, with a start description, an underlined trusted-adult link
 * and two buttons. The link plays a button sound and opens a dialog built from three text keys. OK
 * asks the parent flow for the next page. Cancel clears the pending registration and goes back.
 * Both buttons are disabled when either is pressed, and this class never re-enables them.
 */
package dorbevel.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image2.setTextKeyBoldReplacements
import audio.SoundPlayer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import kotlinx.android.synthetic.main.fragment_young_player_register_intro_page.*
import util.mainActivity

class IntroFragment : RegisterStepFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_young_player_register_intro_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancelButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            SupercellId.clearPendingRegistration()
            mainActivity?.handleBack()
        }

        okButton.setOnClickListener {
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            // registerFlow is null when the parent is not the register flow; nothing advances then
            // and both buttons stay disabled.
            registerFlow?.showNextPage()
        }

        subtitleTextView.setTextKeyBoldReplacements("young_player_register_start_description")

        // Setting the underline flag on the paint underlines the whole text without any spans.
        trustedAdultInfoTextView.paint.isUnderlineText = true

        trustedAdultInfoTextView.setOnClickListener {
            SupercellId.sharedServices.sfxPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
            // The three arguments are the heading, description and button text keys of the
            // trusted-adult dialog.
            mainActivity?.showErrorDialog(
                "trusted_adult_info_heading",
                "trusted_adult_info_description",
                "trusted_adult_info_btn"
            )
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreen("Register Progress Step Start")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
