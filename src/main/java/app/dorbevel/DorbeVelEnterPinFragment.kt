/*
 * Runs the PIN step of a login flow: it shows the flow's email in the subtitle and sends the email
 * and PIN for validation once every PIN slot is filled. On success it stores pin, bound and
 * connectedSystem on the parent flow fragment and clears the pending login. It then either
 * advances the flow or reports that no binding was found. The buttons are disabled on click and
 * re-enabled through onResult, using the same listener registration and removal as the other
 * steps.
 */
package app.dorbevel

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.account.ui.EmailValidator
import app.account.ui.ViewUtils
import app.account.ui.failUi
import app.account.ui.successUi
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import app.image2.setTextKeyWithPairs
import app.text.appendSpan
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference

class DorbeVelEnterPinFragment : DorbeVelLoginBaseFragment(), ResultCallback {

    /**
     * Re-enables both buttons after a dialog result, undoing the disable done on each click.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        requireView().findViewById<Button>(R.id.okButton).isEnabled = true
        requireView().findViewById<Button>(R.id.cancelButton).isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_young_player_login_enter_pin_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        ActivityUtils.mainActivity(this)?.removeListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Check clipboard
        view?.findViewById<PinEntryView>(R.id.pinEditText)?.let { pinEntryView ->
            pinEntryView.post {
                pinEntryView.testClipboardForPin()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityUtils.mainActivity(this)?.addListener(this)

        updateSubtitle()
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            SupercellId.clearPendingLogin()
            ActivityUtils.mainActivity(this)?.handleBack()
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<Button>(R.id.okButton).isEnabled = false
            requireView().findViewById<Button>(R.id.cancelButton).isEnabled = false

            val email = getEmail()

            val enteredPin = requireView().findViewById<PinEntryView>(R.id.pinEditText).text.toString()
            // An incomplete PIN shows invalid_pin and sends no request.
            if (!requireView().findViewById<PinEntryView>(R.id.pinEditText).isFull()) {
                ActivityUtils.mainActivity(this)?.showErrorMessage("invalid_pin", null)
            } else {
                val ctx = SupercellId.sharedServices

                // The callbacks hold the fragment only weakly. If it has been released by the time
                // a response arrives, the response is dropped.
                val weakFragment = WeakReference(this)

                val validatePinRequest = ctx.gameAccountApi.validateLogin(email, null, enteredPin, socialAuth = isDorbeVel())
                validatePinRequest.successUi { response ->

                    weakFragment.get()?.let { f ->
                        val loginFlow = f.getLoginFlowFragment()
                        // Written into the parent flow so that later pages can read them through
                        // the base-class accessors.
                        loginFlow?.pin = enteredPin
                        loginFlow?.bound = response.isBound
                        loginFlow?.connectedSystem = response.system

                        SupercellId.clearPendingLogin()

                        // A binding counts as found if the response just stored reports it bound,
                        // or if game settings already hold an account token. Without a parent
                        // flow, isBindingFound is false, so only the token can pass.
                        val bindingFound = f.isBindingFound() || SupercellId.sharedServices.gameSettings.hasGameAccountToken
                        if (!bindingFound) {
                            ActivityUtils.mainActivity(f)?.showErrorMessage("binding_not_found", null)
                        } else {
                            f.getLoginFlowFragment()?.showNextPage()
                        }
                    }

                }
                validatePinRequest.failUi { errorResponse ->
                    weakFragment.get()?.let { f ->
                        ActivityUtils.mainActivity(f)?.showError(errorResponse, null)
                    }
                }
            }
        }

        val pinEditText = requireView().findViewById<PinEntryView>(R.id.pinEditText)
        val okButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
        // Sets the initial dim state. The listener below keeps it in step with every PIN change.
        ViewUtils.setTextDimmed(okButton, !pinEditText.isFull())
        pinEditText.onPinChangedListener = { v, p ->
            okButton.let { b ->
                ViewUtils.setTextDimmed(b, !v.isFull())
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Young Player Log In Progress Step 2")
    }

    /**
     * Touching outside redraws the subtitle and empties the PIN entry.
     */
    override fun onTouchOutside() {
        updateSubtitle()

        view?.findViewById<PinEntryView>(R.id.pinEditText)?.setPin("")
    }

    private fun updateSubtitle() {
        // Returns without changing anything when there is no email or no view.
        val email = getEmail() ?: return
        val subtitleTextView = view?.findViewById<TextView>(R.id.subtitleTextView) ?: return

        val emailSpan = SpannableStringBuilder()
        // The formatted email is colored green and put in place of the "email address" placeholder
        // of the localized description.
        emailSpan.appendSpan(EmailValidator.formatEmail(email),
                ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_green, null)),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        subtitleTextView.setTextKeyWithPairs(
                "young_player_log_in_pin_description",
                arrayOf("email address" to emailSpan),
                null)
    }
}
