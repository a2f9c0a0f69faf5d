/*
 * Dialog that shows a QR code image under an account title, springs open from 0.8 scale and
 * shrinks to 0.7 on dismiss. onViewCreated reads qrCodeUrl, scid and name from the arguments and
 * fills in the title's icon, text and colour. It then loads the QR bitmap through ImageSourceRepo,
 * and QrCodeBitmapSetter places the bitmap on the image view. Child views come from an id cache
 * that is cleared in onDestroyView.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.account.ui.IconBinder
import app.account.ui.ImageSourceRepo
import app.account.ui.SupercellIdFormatter
import app.account.ui.successUiWith
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import x.ColorResolver
import y.ActivityUtils
import animation.Easing

open class QrCodeDialog : BaseDialogFragment() {
    /**
     * Always true, so a tap anywhere on the root view dismisses the dialog.
     */
    val dismissOnTap: Boolean = true
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Stateless callback for a successful image load; it looks the image view up on delivery, so
     * nothing happens if the view is gone by then.
     */
    private object QrCodeBitmapSetter : (QrCodeDialog, Bitmap) -> Unit {
        override fun invoke(receiver: QrCodeDialog, bitmap: Bitmap) {
            (receiver.findChildView(R.id.qr_code_view) as ImageView?)?.setImageBitmap(bitmap)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_qr_code_dialog, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (dismissOnTap) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    animateDismiss()
                }
            })
        }

        // Each value is null when there are no arguments or the key is missing.
        val qrCode = if (arguments != null) arguments!!.getString("qrCodeUrl") else null
        val scIdDisplayCode = if (arguments != null) arguments!!.getString("scid") else null
        val accountName = if (arguments != null) arguments!!.getString("name") else null

        (findChildView(R.id.qr_code_title) as WidthAdjustingMultilineTextView?)?.let {
            // The title gets AccountIcon.png with bounds of 25 by 23 dp rounded to pixels. Its
            // text is the name, or else the scid formatted as a display code, and it is grey when
            // there is no name and black otherwise. Example: name null, scid given gives a grey
            // display code.
            IconBinder.bind(
                it,
                "AccountIcon.png",
                Rect(
                    0, 0,
                    ActivityUtils.roundToInt(ActivityUtils.dpToPx(25)),
                    ActivityUtils.roundToInt(ActivityUtils.dpToPx(23))
                )
            )
        }
        (findChildView(R.id.qr_code_title) as WidthAdjustingMultilineTextView?)?.text =
            accountName ?: scIdDisplayCode?.let { SupercellIdFormatter.toDisplayCode(it) }
        (findChildView(R.id.qr_code_title) as WidthAdjustingMultilineTextView?)?.setTextColor(
            ColorResolver.resolve(
                view.context,
                if (accountName == null) R.color.gray40
                else R.color.black
            )
        )


        // Loading is skipped when no URL was passed; if load returns null, no callback is
        // attached.
        qrCode?.let { code ->
            ImageSourceRepo.instance.load(code)?.successUiWith(this, QrCodeBitmapSetter)
        }

        (findChildView(R.id.dialogContainer) as FrameLayout).apply {
            // The container starts at 80% size, and one spring per axis grows it back to 1 with
            // damping 0.3 and stiffness 400, so it overshoots before settling.
            scaleX = 0.8f
            scaleY = 0.8f


            val animX = SpringAnimation(this, DynamicAnimation.SCALE_X, 1f)
            animX.spring.dampingRatio = 0.3f
            animX.spring.apply {
                this.stiffness = SPRING_STIFFNESS.toFloat()
            }
            animX.start()
            val animY = SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f)
            animY.spring.dampingRatio = 0.3f
            animY.spring.apply {
                this.stiffness = SPRING_STIFFNESS.toFloat()
            }
            animY.start()
        }
    }

    /**
     * Alongside the base dismissal, the container shrinks to 70% over autoDismissDelay, which is
     * 70 ms, with deceleration.
     */
    override fun animateDismiss() {
        super.animateDismiss()

        (findChildView(R.id.dialogContainer) as FrameLayout?)?.apply {
            this.animate()?.apply {
                duration = autoDismissDelay
                interpolator = Easing.DECELERATE
                scaleX(0.7f)
                scaleY(0.7f)
                start()
            }
        }
    }

    /**
     * Reports the same 70 ms that the shrink animation uses.
     */
    override val hideDuration: Long
        get() = autoDismissDelay

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns the cached view for viewId, or finds it under the root view and caches it; returns
     * null when there is no root view. A cached null is looked up again on the next call.
     */
    fun findChildView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val cachedViewOrNull = viewCache!![viewId]
        return if (cachedViewOrNull != null) {
            cachedViewOrNull
        } else {
            val rootView = view ?: return null
            val newView = rootView.findViewById<View>(viewId)
            viewCache!![viewId] = newView
            newView
        }
    }

    /**
     * Used both as the shrink duration and as hideDuration.
     */
    val autoDismissDelay: Long = 70


    companion object {
        private const val SPRING_STIFFNESS = 400
    }
}
