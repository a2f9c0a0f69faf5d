/*
 * Shows a one-button dialog for a NormalizedError, using the error's title, text and button keys.
 * onCreate dismisses any other dialog stored in the companion's current reference and stores this
 * one. It then sets up the window, inflates the layout in the localization locale and direction,
 * fades it in and springs the container up from 80% scale. The button fades the layout out, and
 * DismissAnimatorListener dismisses the dialog when that fade ends.
 */
package error

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import animation.Easing
import app.dialog.SupercellIdDialog
import assets.setSrcKey
import assets.setTextKeyDefault
import assets.setTextKeyWithFormatter
import assets.setTextKeyWithReplacements
import audio.SoundPlayer
import com.sellerex.id.R
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import ui.applyFont
import ui.setTouchFeedback
import y.e_2
import com.sellerex.id.SupercellId
import android.content.res.Configuration
import android.view.Window
import android.view.WindowManager

internal class ErrorDialog(activity: Activity, internal val error: NormalizedError) :
  SupercellIdDialog(activity, R.style.SupercellIdTheme) {
  /**
   * Weak, so the dialog does not keep the activity alive.
   */
  private val activity = WeakReference(activity)
  private fun View.dismissWithAnimation() {
    animate()
      .setDuration(150)
      .setInterpolator(Easing.DECELERATE)
      .alpha(0f)
      .setListener(DismissAnimatorListener(this@ErrorDialog))
      .start()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Returning here also skips the current update, so a dialog without a live activity
    // never replaces the current one.
    val activity = this.activity.get() ?: return
    // Only one error dialog is shown at a time.
    current?.get()?.let { if (it == this) null else it }?.dismiss()
    // The let above maps this dialog to null, so a repeated onCreate does not dismiss itself. The
    // reference is weak, so once a stored dialog is collected, get() returns null and nothing is
    // dismissed.
    current = WeakReference(this)
    // Hide the window title.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    val window = window
    window?.run {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      }
      // When e_2.F(activity) is true, the window is fullscreen and not touch-modal, so touches
      // outside it pass through.
      if (e_2.F(activity)) {
        addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
      }
    }
    // Inflate the layout with the SDK's locale.
    val scService = SupercellId.sharedServices
    val locale = scService.localization.getLocale()
    // A copy, so the locale change applies only to the context used to inflate this layout.
    val configuration = Configuration(activity.resources.configuration)
    configuration.setLocale(locale)
    val context = activity.createConfigurationContext(configuration)
    val layout =
      LayoutInflater.from(context).inflate(R.layout.dialog_error, null /* root */, false /* attach */)
    val isRTL = if (scService.localization.isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    layout.layoutDirection = isRTL

    setContentView(layout)

    // Fades in over 300 ms; the exit fade lasts 150 ms.
    layout.alpha = 0f
    layout.animate().setDuration(300).setInterpolator(Easing.DECELERATE).alpha(1f).start()

    findViewById<ImageView>(R.id.logoImageView).setSrcKey("AccountIconBig.png", true)
    findViewById<TextView>(R.id.errorTitleTextView)
        .applyFont(R.font.supercell_text_android_md)
    findViewById<TextView>(R.id.errorTitleTextView).setTextKeyWithFormatter(error.titleKey, null)
    with(findViewById<TextView>(R.id.errorTextTextView)) {
      applyFont(R.font.supercell_text_android_md)
      // textReplacement is an optional single pair, turned into a one-entry map, or an empty map
      // when it is null.
      setTextKeyWithReplacements(
          this@ErrorDialog.error.textKey,
          this@ErrorDialog.error.textReplacement?.let { mapOf(it) } ?: mapOf(),
          null
      )
    }
    findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton).run {
      applyFont(R.font.supercell_text_android_bd)
      setTouchFeedback(SoundPlayer.SoundEffect.BUTTON_01)
      // A blank buttonKey such as "" or "  " makes takeUnless return null, so the label falls back
      // to "api_error_generic_btn".
      setTextKeyDefault(this@ErrorDialog.error.buttonKey.takeUnless { it.isBlank() } ?: "api_error_generic_btn")
      // Tapping starts the 150 ms fade, and the dialog is dismissed only when that fade ends.
      setOnClickListener { layout.dismissWithAnimation() }
    }
    // Starts at 80% scale. The two SpringAnimation calls use identical settings, so change them together.
    findViewById<LinearLayout>(R.id.errorContainer).apply {
      scaleX = 0.8f
      scaleY = 0.8f
      // A damping ratio of 0.3 is below 1, so the scale overshoots 1f before it settles.
      SpringAnimation(this, DynamicAnimation.SCALE_X, 1f)
        .apply {
          spring.setDampingRatio(0.3f)
          spring.setStiffness(400f)
        }
        .start()

      SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f)
        .apply {
          spring.setDampingRatio(0.3f)
          spring.setStiffness(400f)
        }
        .start()
    }
  }

  companion object {
    /**
     * The last error dialog whose onCreate ran with a live activity. It is null until then, and
     * weak so it does not keep a dismissed dialog alive.
     */
    internal var current: WeakReference<ErrorDialog>? = null
  }
}
