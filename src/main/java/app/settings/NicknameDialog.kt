/*
 * Shows a dialog for editing a nickname, prefilled from the fragment arguments, and reports the
 * outcome through `listener`. The continue button's text stays dimmed until the text differs from
 * the initial nickname and `AvatarCatalog.validateNickname` returns null. A click re-checks the
 * nickname and shows any error instead of closing. Each button disables itself, invokes the
 * listener and then calls `animateDismiss`, so the listener runs before the dialog closes. On
 * creation the container springs from 80% scale up to full size.
 */
package app.settings

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.account.ui.AvatarCatalog
import app.account.ui.setTextDimmed
import app.dialog.BaseDialogFragment
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.DialogButton
import kotlinx.android.synthetic.main.fragment_edit_nickname_dialog.*

class NicknameDialog : BaseDialogFragment() {

    // Invoked with NEGATIVE and a null nickname on cancel, or with POSITIVE and the trimmed
    // nickname on continue; if it is null, the clicks only dismiss.
    var listener: ((dialog: NicknameDialog, which: DialogButton, nickname: String?)->Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_nickname_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val maxNicknameLength = AvatarCatalog.maxLength?.toInt()
        // The length filter is added only when `AvatarCatalog.maxLength` is non-null, and it is
        // appended so any existing filters stay in place.
        maxNicknameLength?.let {
            val editText = nickname_edit_text
            editText.setFilters(editText.getFilters() + InputFilter.LengthFilter(maxNicknameLength))
        }

        val initialNickname = arguments?.getString("currentNicknameKey")
        initialNickname?.let {
            nickname_edit_text.setText(initialNickname)
            // Puts the cursor after the last character, e.g. index 3 for "Bob".
            nickname_edit_text.setSelection(initialNickname.length)
        }

        cancel_button.setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent(
                    category = "Change nickname popup",
                    action   = "click",
                    label    = "Cancel"
            )

            // A disabled button ignores further taps while the dismiss animation runs, so the
            // listener fires once.
            cancel_button.isEnabled = false
            listener?.invoke(this, DialogButton.NEGATIVE, null)
            animateDismiss()
        }

        // Sets the starting dim state, because the text watcher below only reacts to later edits.
        run {
            val enteredNickname = nickname_edit_text.text.toString()
            val isNicknameNew = enteredNickname != initialNickname
            continue_button.setTextDimmed(!(isNicknameNew && AvatarCatalog.validateNickname(enteredNickname) == null))
        }
        continue_button.setOnClickListener {
            val nickname = nickname_edit_text.text.toString().trim()

            // The input is trimmed first, so " Bob " against an initial "Bob" does nothing: no
            // event is tracked and the dialog stays open.
            if (nickname == initialNickname) return@setOnClickListener

            SupercellId.sharedServices.analytics.trackEvent(
                    category = "Change nickname popup",
                    action   = "click",
                    label    = "Continue"
            )

            val error = AvatarCatalog.validateNickname(nickname)
            // A non-null result is an error; it is shown through the main activity, and the dialog
            // stays open for correction.
            error?.let {
                ActivityUtils.getMainActivity(this)?.showError(error, null)
                return@setOnClickListener
            }

            continue_button.isEnabled = false
            listener?.invoke(this, DialogButton.POSITIVE, nickname)
            animateDismiss()
        }

        nickname_edit_text.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(chars: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(chars: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Trimmed like the click handler, so adding only spaces to the initial nickname
                // keeps the button dimmed.
                val nickname = editable?.toString()?.trim()
                val isNicknameNew = nickname != initialNickname
                continue_button.setTextDimmed(nickname == null || !(isNicknameNew && AvatarCatalog.validateNickname(nickname) == null))
            }
        })

        dialog_container.apply {
            scaleX = 0.8f
            scaleY = 0.8f
            SpringAnimation(this, DynamicAnimation.SCALE_X, 1f).apply {
                // A damping ratio below 1 makes the scale overshoot 1 and bounce before it
                // settles.
                spring.setDampingRatio(0.3f)
                spring.setStiffness(400f)
                start()
            }
            SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f).apply {
                spring.setDampingRatio(0.3f)
                spring.setStiffness(400f)
                start()
            }
        }
    }
}
