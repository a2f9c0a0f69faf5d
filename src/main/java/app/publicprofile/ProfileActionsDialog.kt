/*
 * Shows a drop-down of profile actions (show QR code, share link, report name) anchored below a
 * screen rectangle passed in the arguments. onViewCreated reads scid, name, qrCodeUrl and
 * universalLink from the arguments, hides each action and separator whose data is missing, and
 * wires each button to an analytics event plus its action. After layout, the container moves below
 * the anchor and springs from 0.7 to full scale. animateDismiss shrinks it back to 0.7 over the
 * same 70 ms that hideDuration reports. Views are found through a lazily built id cache that is
 * emptied when the view is destroyed.
 */
package app.publicprofile

import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.ShareCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.account.ui.TextIcons
import app.account.ui.ViewUtils
import app.account.ui.then
import app.dialog.BaseDialogFragment
import app.dialog.ConfirmDialogFragment
import app.dialog.ConfirmDialogFragment2
import app.dialog.QrCodeDialog
import app.util.ActivityUtils
import animation.Easing
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import social.ReportResponseHandler
import social.ReportResultHandler

open class ProfileActionsDialog : BaseDialogFragment()  {

  /**
   * Maps view ids to views found in the current root view. It is created on first lookup and
   * cleared in onDestroyView, so views from a destroyed hierarchy are not handed out again.
   */
  private var viewCache: HashMap<Int, View?>? = null
  /**
   * A getter rather than a stored value, so it reads animationDuration, declared below, at call
   * time instead of during construction.
   */
  override val hideDuration: Long get() = animationDuration
  /**
   * In milliseconds, since animateDismiss passes it to the view animator's duration.
   */
  private val animationDuration: Long = 70
  /**
   * Always true, so a tap on the root view that no button consumes starts the dismiss animation.
   */
  private val dismissOnClick = true

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)

    setStyle(STYLE_NO_TITLE, R.style.SupercellIdInfoDialogTheme)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_report_drop_down, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewCache?.clear()
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)
    if (dismissOnClick) {
      view.setOnClickListener { animateDismiss() }
    }

    // A missing or non-Rect "rect" argument falls back to an empty Rect at 0,0, so the drop-down
    // is then placed against the screen's top-left corner.
    val buttonRect: Rect = arguments?.getParcelable<Parcelable>("rect") as? Rect
      ?: Rect()
    val scid = arguments?.getString("scid")
    val name = arguments?.getString("name")
    val qrCodeUrl = arguments?.getString("qrCodeUrl")
    val universalLink = arguments?.getString("universalLink")

    // Each title gets an icon bound of 25 dp square, converted to pixels and rounded before
    // TextIcons gets it.
    getCachedView<TextView>(R.id.button_show_qr_code_title)?.apply {
      TextIcons.setIcon(this, "AccountIcon.png", Rect(
        0, 0,
        ActivityUtils.roundPx(ActivityUtils.dpToPx(25)),
        ActivityUtils.roundPx(ActivityUtils.dpToPx(25))
      ))
    }

    getCachedView<TextView>(R.id.button_share_link_title)?.apply {
      TextIcons.setIcon(this, "ui_icon_share.png", Rect(
        0, 0,
        ActivityUtils.roundPx(ActivityUtils.dpToPx(25)),
        ActivityUtils.roundPx(ActivityUtils.dpToPx(25))
      ))
    }

    getCachedView<TextView>(R.id.button_report_name_title)?.apply {
      TextIcons.setIcon(this, "ui_icon_report.png", Rect(
        0, 0,
        ActivityUtils.roundPx(ActivityUtils.dpToPx(25)),
        ActivityUtils.roundPx(ActivityUtils.dpToPx(25))
      ))
    }

    // Each row shows only when its data exists: QR needs qrCodeUrl, share needs universalLink,
    // report needs name.
    getCachedView<View>(R.id.button_show_qr_code)?.apply {
      visibility = if (qrCodeUrl == null)
        View.GONE
      else
        View.VISIBLE
    }

    getCachedView<View>(R.id.separator_1)?.apply {
      // && binds tighter than ||, so this separator shows only when qrCodeUrl exists and so does
      // at least one of link or name. For example, with qrCodeUrl set, universalLink null and name
      // set, it is VISIBLE.
      visibility = if (qrCodeUrl == null || universalLink == null && name == null)
        View.GONE
      else
        View.VISIBLE
    }

    getCachedView<View>(R.id.button_share_link)?.apply {
      visibility = if (universalLink == null) View.GONE else View.VISIBLE
    }

    getCachedView<View>(R.id.separator_2)?.apply {
      // Shown only when both the share row and the report row are visible.
      visibility = if (name == null || universalLink == null)
        View.GONE
      else
        View.VISIBLE
    }

    getCachedView<View>(R.id.button_report_name)?.apply {
      visibility = if (name == null)
        View.GONE
      else
        View.VISIBLE
    }

    // The analytics event is sent on every tap, but the QR dialog opens only if qrCodeUrl is
    // non-null and a main activity is found.
    getCachedView<View>(R.id.button_show_qr_code)?.setOnClickListener {
      val services = SupercellId.sharedServices
      services.analytics.trackEvent("Public Profile - Profile Actions Drop Down", "click", "Show QR Code")
      if(qrCodeUrl != null) {
        ActivityUtils.mainActivityOf(this)
          ?.let { activity ->
            val qrCodeDialog = QrCodeDialog()
            // Reuses any arguments Bundle the new dialog already has, so the three keys are added
            // to it rather than replacing it.
            val dialogArguments = qrCodeDialog.arguments ?: Bundle()
            dialogArguments.putString("scid", scid)
            dialogArguments.putString("name", name)
            dialogArguments.putString("qrCodeUrl", qrCodeUrl)
            qrCodeDialog.arguments = dialogArguments
            activity.showDialog(qrCodeDialog, "popupDialog")
          }
      }
    }

    // Opens the share chooser with the link as plain text, using an empty title when the
    // translation is missing. It then dismisses the drop-down, whether or not an activity was
    // found.
    getCachedView<View>(R.id.button_share_link)?.setOnClickListener {
      val services = SupercellId.sharedServices
      services.analytics.trackEvent("Public Profile - Profile Actions Drop Down", "click", "Share Link")
      ActivityUtils.mainActivityOf(this)
        ?.let { activity ->
          ShareCompat.IntentBuilder.from(activity)
            .setType("text/plain")
            .setChooserTitle(services.localization.translate("account_friend_profile_dropdown_share_link") ?: "")
            .setText(universalLink)
            .startChooser()
        }
      animateDismiss()
    }

    // Unlike the other buttons, this click is tracked only when both scid and name are present.
    getCachedView<View>(R.id.button_report_name)?.setOnClickListener {
      if(scid != null && name != null) {
        val services = SupercellId.sharedServices
        services.analytics.trackEvent("Public Profile - Profile Actions Drop Down", "click", "Report Name")
        // The confirm dialog is built from localization keys, puts name into the title and is
        // marked destructive.
        ActivityUtils.mainActivityOf(this)
          ?.let { activity ->
            val confirmDialog = ConfirmDialogFragment2.Builder(
                "account_friend_profile_report_dialog_title",
                "account_friend_profile_report_dialog_ok",
                "account_friend_profile_report_dialog_cancel"
              ).setTitleStrings("name" to name)
              .apply { destructive = true }
              .build()
            // Runs only on confirm: it posts scid and name to the report endpoint and passes the
            // reply to the response handler, then to the result handler. The Report event is
            // tracked as soon as the post is started, before any reply.
            confirmDialog.onConfirm = {
              val socialClient = SupercellId.sharedServices.socialClient
              socialClient.post(
                "/api/social/v1/profile.report", mapOf(
                  "scid" to scid,
                  "name" to name
                )
              ).then(ReportResponseHandler(socialClient))
                .then(ReportResultHandler)
              SupercellId.sharedServices.analytics.trackEvent("Public Profile - Report Name Dialog", "click", "Report")
            }
            activity.showDialog(confirmDialog, "popupDialog")
          }
      }
    }

    val dialogContainer = getCachedView<FrameLayout>(R.id.dialogContainer)
    dialogContainer?.apply {
      // Kept transparent until it has been positioned, so it never shows at its laid-out spot.
      alpha = 0f
      // Once laid out, place the dropdown just below the anchor rect and spring it in
      ViewUtils.runAfterLayout(this) {
        // Skips placement if the fragment was removed before the layout pass finished.
        if(isAdded) {
          (layoutParams as? FrameLayout.LayoutParams)?.apply {
            // Top-center gravity is applied and the view is relaid out, so that frameOnScreen
            // below measures the container at its new place.
            gravity = Gravity.TOP.or(Gravity.CENTER_HORIZONTAL)
          }
          ViewUtils.relayout(view)

          // Pivot at the top center makes the scale grow downward from the edge nearest the
          // anchor.
          pivotX = width * .5f
          pivotY = 0f
          // Moves the container's center onto the anchor's center. For example, an anchor center x
          // of 300 and a container center x of 540 give -240.
          translationX = buttonRect.exactCenterX() - ViewUtils.frameOnScreen(this).exactCenterX()
          // Puts the top edge 15 dp below the anchor's bottom. For example, a bottom of 400 and a
          // current top of 100 give 300 px plus 15 dp.
          translationY = (buttonRect.bottom - ViewUtils.frameOnScreen(this).top).toFloat() + ActivityUtils.dpToPx(15)
          scaleX = 0.7f
          scaleY = 0.7f

          // One spring per axis with the same settings, so X and Y grow from 0.7 to 1 together.
          SpringAnimation(this, DynamicAnimation.SCALE_X, 1f).apply {
            spring.dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            spring.stiffness = 600f
            start()
          }

          SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f).apply {
            spring.dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            spring.stiffness = 600f
            start()
          }

          alpha = 1f
        }
      }
    }
  }

  override fun animateDismiss() {
    // Base dismissal starts first. The container then shrinks back to the 0.7 entrance scale over
    // 70 ms with decelerating easing.
    super.animateDismiss()
    val dialogContainer = getCachedView<FrameLayout>(R.id.dialogContainer)
    dialogContainer?.animate()
      ?.let { animator ->
        animator.duration = animationDuration
        animator.interpolator = Easing.DECELERATE
        animator.scaleX(.7f)
        animator.scaleY(.7f)
        animator.start()
      }
  }

  /**
   * Does the same clearing as onDestroyView, for callers outside the fragment.
   */
  fun clearViewCache() {
    viewCache?.clear()
  }

  /**
   * Returns the cached view for id, or searches the fragment's root view and caches a hit. A miss
   * returns null and is not cached, so later calls search again. With no root view, it returns
   * null. T is not checked by the cast, so a wrong type fails where the result is used.
   */
  private fun <T: View> getCachedView(id: Int): T? {
    @Suppress("UNCHECKED_CAST")
    return viewCache
      .let { cache ->
        cache ?: HashMap<Int, View?>()
          .apply { viewCache = this }
      }
      .let { cache ->
        cache[id] as T? ?: view
          ?.findViewById<T?>(id)
          ?.also { view ->
            cache[id] = view
          }
      }
  }
}
