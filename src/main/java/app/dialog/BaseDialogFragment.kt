/*
 * Base dialog fragment that fades its root view in once the activity exists and fades it out
 * before dismissing. The back press is routed through animateDismiss instead of closing at once.
 * The window's flags follow the host activity's fullscreen state. onDismiss reports to an optional
 * callback, so the callback fires on every dismiss path.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import animation.Easing
import com.sellerex.id.R
import util.ActivityUtils

abstract class BaseDialogFragment : DialogFragment() {

    private var dismissCallback: ((BaseDialogFragment) -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Clears translucent status on Lollipop and newer. When the activity is fullscreen, it
        // adds fullscreen and not-touch-modal, so touches outside the dialog window go to the
        // window behind it.
        dialog?.window?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }

            activity?.let {
                if (ActivityUtils.isFullscreen(it)) {
                    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                }
            }
        }

        view?.run {
            // The view is set to fully transparent first, then animated to opaque over
            // showDuration (300 ms) with deceleration.
            alpha = 0f
            animate()
                .setDuration(showDuration)
                .setInterpolator(Easing.DECELERATE)
                .alpha(1f)
                .start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SupercellIdPopupDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(activity!!, theme) {
            override fun onBackPressed() {
                animateDismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissCallback?.invoke(this)
    }

    /**
     * When the view is null, the safe-call chain yields null and the elvis falls back to an
     * immediate super.dismiss(). Otherwise the view fades out over hideDuration and is dismissed
     * when the fade ends.
     */
    open fun animateDismiss() {
        view?.animate()
            ?.setDuration(hideDuration)
            ?.setInterpolator(Easing.DECELERATE)
            ?.alpha(0f)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    try {
                        // Allows dismissal after the state has been saved. Any exception thrown
                        // here is swallowed, so a late animation end cannot crash.
                        dismissAllowingStateLoss()
                    } catch (ignored: Exception) {
                    }
                }
            })?.start() ?: super.dismiss()
    }

    fun setDismissCallback(callback: ((BaseDialogFragment) -> Unit)?) {
        dismissCallback = callback
    }

    val showDuration = 300L
    /**
     * Open so that subclasses can lengthen or shorten the fade-out used by animateDismiss.
     */
    open val hideDuration = 150L
}
