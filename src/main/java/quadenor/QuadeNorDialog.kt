/*
 * A dialog that lets the user choose how long in-game invites stay muted. onCreate builds the
 * layout in a context whose locale comes from the shared localization service, fades it in, and
 * gives each row of the rows container a duration in hours. Picking a row logs an analytics event,
 * sets an unmute date on the shared notifications object, runs a save action and fades the dialog
 * out. The close button only fades it out. Both paths call dismiss only after the 150 ms fade-out
 * animation ends.
 */
package quadenor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import animation.Easing
import audio.SoundPlayer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import app.dialog.SupercellIdDialog
import app.icons.IconDrawable
import image.setSrcKey
import image.setTextKey
import image.setTextKeyWithFormatter
import image.setTextKeyWithPairs
import app.account.ui.SaveUnmuteTimeAction
import ui.applyFont
import ui.setTouchFeedback
import ui.task
import util.hasKitKatTranslucentUi
import views.setupLayout
import java.lang.ref.WeakReference
import java.util.Date

internal class QuadeNorDialog(activity: Activity): SupercellIdDialog(activity, R.style.SupercellIdTheme) {
    /**
     * The activity is held weakly here. onCreate returns early if the activity has already been
     * collected.
     */
    private val activityRef = WeakReference<Activity>(activity)

    /**
     * Fades out the dialog view and dismisses the dialog afterwards
     */
    private fun fadeOutAndDismiss(dialogView: View) {
        dialogView.animate().setDuration(150L).setInterpolator(Easing.DECELERATE).alpha(0f).setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Dismissing in onAnimationEnd keeps the view on screen until its alpha reaches 0.
                dismiss()
            }
        }).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity is gone, this returns after super.onCreate without setting any content
        // view.
        val activity = activityRef.get() ?: return

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }

            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window pass to the windows
            // behind it.
            if (activity.hasKitKatTranslucentUi()) {
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN or
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                )
            }
        }

        val overridenLocale = SupercellId.sharedServices.localization.locale
        val currentConfiguration = activity.getResources().configuration
        // The configuration is copied so the activity's own resources keep their locale. Only the
        // inflated dialog resolves strings and resources with the service locale.
        val overridenConfiguration = Configuration(currentConfiguration)
        overridenConfiguration.setLocale(overridenLocale)
        val overridenContext = activity.createConfigurationContext(overridenConfiguration)

        val view = LayoutInflater.from(overridenContext).inflate(R.layout.dialog_mute_invites, null, false)
        // Layout direction comes from the localization service, not from the device configuration.
        val layoutDirection = if(SupercellId.sharedServices.localization.isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        view.layoutDirection = layoutDirection

        setContentView(view)

        // Alpha is set to 0 before the animation starts, so the 300 ms fade-in begins from
        // invisible.
        view.alpha = 0f
        view.animate().setDuration(300L).setInterpolator(Easing.DECELERATE).alpha(1f).start()

        val logoImageView: ImageView = view.findViewById(R.id.logoImageView)
        logoImageView.setSrcKey("id_logo_black.png", watch = true)

        val titleTextView: TextView = view.findViewById(R.id.title);
        titleTextView.applyFont(R.font.supercell_text_android_bd)
        titleTextView.setTextKeyWithFormatter("ingame_mute_invites_title", null);

        val closeButton:ImageButton = view.findViewById(R.id.closeButton)
        closeButton.setImageDrawable(IconDrawable.createCross(overridenContext))
        closeButton.setTouchFeedback(colorId = Color.WHITE, soundEffect = SoundPlayer.SoundEffect.BUTTON_01)
        closeButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                fadeOutAndDismiss(view)
            }
        });

        val rowsContainerLinearLayout: LinearLayout = view.findViewById(R.id.rowsContainer)
        rowsContainerLinearLayout.setupLayout()


        // Only direct ViewGroup children count as rows. Indexes are taken after filtering, so a
        // non-ViewGroup child does not shift the durations.
        val rows = (0 until rowsContainerLinearLayout.childCount)
                .mapNotNull { rowsContainerLinearLayout.getChildAt(it) }
                .filterIsInstance<ViewGroup>()
        rows.forEachIndexed { index, rowViewGroup ->
            // First row is 1 hour, second 8 hours, the rest whole days
            val hours = when(index) {
                0 -> 1L
                1 -> 8L
                else -> (index - 1) * 24L
            }

            val title: TextView = rowViewGroup.findViewById(R.id.titleTextView)
            title.applyFont(R.font.supercell_text_android_md)
            // The "hours" placeholder in the localized string is filled with the row's duration.
            title.setTextKeyWithPairs("ingame_mute_invites_hours", arrayOf(Pair("hours", hours.toString())), null)

            val selectButtonWidthAdjustingMultilineButton: WidthAdjustingMultilineButton = rowViewGroup.findViewById(R.id.selectButton)
            selectButtonWidthAdjustingMultilineButton.applyFont(R.font.supercell_text_android_bd)
            selectButtonWidthAdjustingMultilineButton.setTouchFeedback(colorId = 0, soundEffect = SoundPlayer.SoundEffect.BUTTON_01)
            selectButtonWidthAdjustingMultilineButton.setTextKey("ingame_mute_invites_select_btn")
            // Each row gets its own listener that captures that row's hours value.
            selectButtonWidthAdjustingMultilineButton.setOnClickListener(HoursClickListener(hours, this, view))
        }
    }

    /**
     * This is a nested, not inner, class, so it takes the dialog and its root view as explicit
     * fields to call fadeOutAndDismiss.
     */
    private class HoursClickListener(val hours: Long, val dialog: QuadeNorDialog, val dialogView: View): View.OnClickListener {
        override fun onClick(v: View?) {
            SupercellId.sharedServices.analytics.trackEvent("Mute Invites", "click", "$hours hours")

            val currentUser = SupercellId.sharedServices.notifications
            // Because hours is a Long, the millisecond math is done in Long. For example, 8 hours
            // adds 8 × 3600 × 1000 = 28,800,000 ms to the current time.
            currentUser.unmuteDate = Date(System.currentTimeMillis() + hours * 3600 * 1000)
            // The unmute date is set on the shared notifications object before the save action is
            // created from it.
            task(SaveUnmuteTimeAction(currentUser))
            dialog.fadeOutAndDismiss(dialogView)
        }
    }

    override fun onStart() {
        super.onStart()

        // The screen is tracked every time the dialog starts, not only when it is first created.
        SupercellId.sharedServices.analytics.trackScreen("Mute Invites")
    }
}
