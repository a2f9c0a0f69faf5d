/*
 * Shows a two-button confirmation dialog. Its title, body and button labels are localization keys,
 * and the title and body can each take one replacement. onCreate sets up the window and inflates
 * the layout in the localization service's locale and text direction. It then fades the view in
 * and springs the container up from 80% scale. A tap on either button disables both buttons, calls
 * that button's listener with this dialog, then fades the view out and dismisses. Listeners set
 * after a tap are never called for that tap.
 */
package dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import animation.Easing
import assets.setTextKeyDefault
import assets.setTextKeyWithReplacements
import audio.SoundPlayer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import app.dialog.SupercellIdDialog
import java.lang.ref.WeakReference
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import ui.applyFont
import ui.setTouchFeedback
import y.e_2
import androidx.core.content.res.ResourcesCompat

internal class ConfirmDialog(
  activity: Activity,
  internal val title: String,
  internal val okText: String,
  internal val cancelText: String,
  internal val text: String? = null,
  internal val titleFormat: Pair<String, String>? = null,
  internal val textFormat: Pair<String, String>? = null,
  internal val destructive: Boolean = false
) :
  SupercellIdDialog(activity, R.style.SupercellIdTheme) {
  /**
   * Held weakly so the dialog does not keep the activity alive. If the activity has been
   * collected, onCreate returns before inflating anything and the dialog has no content.
   */
  private val activity = WeakReference(activity)

  /**
   * Fades the receiver to transparent over 150 ms. The dialog is dismissed only in onAnimationEnd,
   * so it closes after the fade has played, not at the tap.
   */
  private fun View.dismissWithAnimation() {

    animate()
      .setDuration(150)
      .setInterpolator(Easing.DECELERATE)
      .alpha(0f)
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          dismiss()
        }
      })
      .start()
  }

  /**
   * Both listeners are null by default. A tap with no listener set still disables the buttons and
   * dismisses the dialog.
   */
  private var cancelListener: ((ConfirmDialog) -> Unit)? = null
  private var okListener: ((ConfirmDialog) -> Unit)? = null

  fun setCancelListener(listener: ((ConfirmDialog) -> Unit)?) {
    this.cancelListener = listener
  }

  fun setOkListener(listener: ((ConfirmDialog) -> Unit)?) {
    this.okListener = listener
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val activity = this.activity.get() ?: return
    // Must come before setContentView, because window features have to be requested before any
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    val window = window
    window?.run {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      }
      // When e_2.F(activity) is true, the window is fullscreen and not touch-modal, so touches
      // outside the dialog go to the windows behind it.
      if (e_2.F(activity)) {
        addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
      }
    }
    // Inflate the layout with the SDK's locale.
    val scService = SupercellId.sharedServices
    val locale = scService.localization.getLocale()
    // Copies the activity's configuration, so setting the locale affects only the context created
    // below and leaves the activity's own resources unchanged.
    val configuration = Configuration(activity.resources.configuration)
    configuration.setLocale(locale)
    val context = activity.createConfigurationContext(configuration)
    val resources = context.resources
    val view =
      LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null /* root */, false /* attach */)
    // Text direction comes from the localization service, not from the locale's resources, so it
    // is set explicitly on the root view.
    val isRTL = if (scService.localization.isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    view.layoutDirection = isRTL

    setContentView(view)

    // Starts fully transparent and fades in over 300 ms, twice as long as the 150 ms exit fade.
    view.alpha = 0f
    view.animate().setDuration(300).setInterpolator(Easing.DECELERATE).alpha(1f).start()

    // In the destructive variant, the OK button gets the destructive background and a black text
    // shadow with radius 1. The shadow is shifted only vertically, by primary_button_shadowDy.
    if (destructive) {
      findViewById<WidthAdjustingMultilineButton>(R.id.okButton).background =
          ResourcesCompat.getDrawable(resources, R.drawable.button_destructive_bg, null)
      findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.setShadowLayer(
          1f,
          0.0f,
          resources.getInteger(R.integer.primary_button_shadowDy).toFloat(),
          ResourcesCompat.getColor(
                  resources,
                  R.color.black,
                  null
              )
      )
    }
    findViewById<TextView>(R.id.dialogTitleTextView)
        .applyFont(R.font.supercell_text_android_md)
    // titleFormat is one (key, value) pair, and mapOf(it) turns it into a one-entry replacement
    // map. For example, Pair("{n}", "3") becomes {"{n}"="3"}, and a null pair gives an empty map.
    findViewById<TextView>(R.id.dialogTitleTextView)
        .setTextKeyWithReplacements(title, titleFormat?.let { mapOf(it) } ?: mapOf(), null)

    text?.run {
      findViewById<TextView>(R.id.dialogTextTextView)
        .setTextKeyWithReplacements(this, textFormat?.let { mapOf(it) } ?: mapOf(), null)
    }
    findViewById<TextView>(R.id.dialogTextTextView)
      .applyFont(R.font.supercell_text_android_md)
    // Hidden when text is null or "", so an empty body takes up no space. The text itself is set
    // only when it is non-null.
    findViewById<TextView>(R.id.dialogTextTextView).visibility =
        if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    findViewById<WidthAdjustingMultilineButton>(R.id.okButton).run {
      applyFont(R.font.supercell_text_android_bd)
      setTouchFeedback(SoundPlayer.SoundEffect.BUTTON_01)
      setTextKeyDefault(okText)
      // Both buttons are disabled before the listener runs, so another tap during the 150 ms fade
      // cannot fire a second listener. The listener runs before the fade starts.
      setOnClickListener {
        this@ConfirmDialog.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
        this@ConfirmDialog.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false
        okListener?.invoke(this@ConfirmDialog)
        view.dismissWithAnimation()
      }
    }

    findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).run {
      applyFont(R.font.supercell_text_android_bd)
      setTouchFeedback(SoundPlayer.SoundEffect.CANCEL_BUTTON_01)
      setTextKeyDefault(cancelText)

      setOnClickListener {
        this@ConfirmDialog.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
        this@ConfirmDialog.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false
        cancelListener?.invoke(this@ConfirmDialog)
        view.dismissWithAnimation()
      }
    }
    findViewById<LinearLayout>(R.id.dialogContainer).apply {
      // Starts at 80% scale. The two SpringAnimation calls below use identical settings, so change them
      // together.
      scaleX = 0.8f
      scaleY = 0.8f
      // A damping ratio of 0.3 is below 1, so each axis overshoots the 1f target before settling.
      // Stiffness 400 sets how fast that happens.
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
}
