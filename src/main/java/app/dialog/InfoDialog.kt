/*
 * Popup placed beside a screen rectangle, with a caller-supplied layout inflated into its content
 * area. newInstance packs the rect, layout id and side flag. onCreateView inflates the frame and
 * then the inner layout. After the first layout pass, onViewCreated anchors the container left or
 * right, pads it so it reaches the rect's edge, centres it vertically on the rect within the
 * screen frame and springs it up from 70%. A tap anywhere dismisses it, and animateDismiss shrinks
 * it back over animDuration.
 */
package app.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import animation.Easing
import app.account.ui.ViewUtils
import com.sellerex.id.R

open class InfoDialog : BaseDialogFragment() {

    companion object {
        private const val rectArgName = "rect"
        private const val layoutArgName = "layout"
        private const val sideArgName = "side"

        /**
         * Reuses any existing arguments bundle; side chooses both the tail image and which edge
         * the container anchors to.
         */
        fun newInstance(rect: Rect, @LayoutRes layoutId: Int, side: Boolean) = InfoDialog().apply {
            val bundle = arguments ?: Bundle()
            bundle.putParcelable(rectArgName, rect)
            bundle.putInt(layoutArgName, layoutId)
            bundle.putBoolean(sideArgName, side)
            arguments = bundle
        }
    }

    /**
     * Returned by hideDuration and used for the shrink in animateDismiss, so both use the same 70
     * ms.
     */
    private val animDuration : Long = 70
    private val dismissOnTouch : Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.SupercellIdInfoDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var v = inflater.inflate(R.layout.fragment_info_dialog, container, false)
        arguments?.let { args ->
            val layout = args.getInt(layoutArgName)
            inflater.inflate(layout, v.findViewById(R.id.info_dialog_content), true)
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (dismissOnTouch) {
            // A tap anywhere on the root dismisses, with the click sound muted.
            view.isSoundEffectsEnabled = false
            view.setOnClickListener { animateDismiss() }
        }

        val rect = arguments?.getParcelable<Rect>(rectArgName) ?: Rect()
        val side = arguments?.getBoolean(sideArgName) ?: false
        val container = requireView().findViewById<FrameLayout>(R.id.dialogContainer)
        // Kept invisible until it has been positioned after layout; alpha returns to 1 at the end
        // of the callback.
        container.alpha = 0f
        ViewUtils.runAfterLayout(container) {

            // The callback can run after the fragment is detached, and requireView would then
            // throw.
            if (isAdded) {
                (container.layoutParams as? FrameLayout.LayoutParams)?.apply {
                    // In LTR, side=true anchors left and side=false anchors right; RTL swaps them.
                    // For example, LTR with side=false gives false==true, which is false, so
                    // RIGHT.
                    gravity = ((if ((container.layoutDirection == View.LAYOUT_DIRECTION_RTL) == !side) { Gravity.LEFT } else { Gravity.RIGHT }) or Gravity.CENTER_VERTICAL)
                }

                // Exactly one tail is visible: dialogTailStart when side is true, dialogTail
                // otherwise.
                val tailStartView = requireView().findViewById<ImageView>(R.id.dialogTailStart).apply {
                    visibility = if (side) View.VISIBLE else View.GONE
                }
                val tailView = requireView().findViewById<ImageView>(R.id.dialogTail).apply {
                    visibility = if (!side) View.VISIBLE else View.GONE
                }
                // Re-lays out after the visibility change so the frames measured next reflect the
                // shown tail.
                ViewUtils.relayout(view)

                val screenFrame = ViewUtils.frameOnScreen(view)
                val containerFrame = ViewUtils.frameOnScreen(container)

                // The anchored-left case pads the left: for example, rect.right 300 and container
                // left 40 add 260px. The other case adds containerFrame.right minus rect.left to
                // the right padding.
                val padding = if ((container.layoutDirection == View.LAYOUT_DIRECTION_RTL) == !side) {
                    (rect.right - containerFrame.left).also {
                        container.setPadding(container.paddingLeft + it, container.paddingTop, container.paddingRight, container.paddingBottom)
                    }
                } else {
                    (containerFrame.right - rect.left).also {
                        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight + it, container.paddingBottom)
                    }
                }
                // The padding must be applied before width and height are read for the pivot.
                ViewUtils.relayout(view)

                // The pivot sits at the padded edge facing the rect, so the scale grows out from
                // the anchor.
                container.pivotX = if ((container.layoutDirection == View.LAYOUT_DIRECTION_RTL) == !side) padding.toFloat() else { container.width - padding.toFloat() }
                container.pivotY = container.height / 2f

                // top and bottom are the translation limits that keep the container inside the
                // root's frame. For example, a desired -50 with top -30 clamps to -30.
                val desiredTranslationY = rect.exactCenterY() - containerFrame.exactCenterY()
                val top = screenFrame.top.toFloat() - containerFrame.top.toFloat()
                val bottom = screenFrame.bottom.toFloat() - containerFrame.bottom.toFloat()
                val realTranslationY = if (desiredTranslationY < top) top else { if (desiredTranslationY > bottom) bottom else desiredTranslationY }

                container.translationY = realTranslationY
                // The tails take the remainder so they still point at the rect's centre: a desired
                // -50 with a real -30 gives -20.
                tailView?.translationY = desiredTranslationY - container.translationY
                tailStartView?.translationY = desiredTranslationY - container.translationY
                container.scaleX = 0.7f
                container.scaleY = 0.7f
                // A damping ratio of 0.5 still overshoots slightly, and a stiffness of 600 settles
                // faster than a lower one.
                SpringAnimation(container, DynamicAnimation.SCALE_X, 1f)
                    .apply {
                        spring.dampingRatio = 0.5f
                        spring.stiffness = 600f

                    }
                    .start()
                SpringAnimation(container, DynamicAnimation.SCALE_Y, 1f)
                    .apply {
                        spring.dampingRatio = 0.5f
                        spring.stiffness = 600f

                    }
                    .start()
                container.alpha = 1f
            }
        }
    }
    override val hideDuration: Long
        get() = animDuration

    override fun animateDismiss() {
        super.animateDismiss()
        // Returns quietly once the view is gone, after the base dismissal has already started.
        val container = view?.findViewById<FrameLayout>(R.id.dialogContainer) ?: return
        container.animate()?.apply {
            duration = animDuration
            interpolator = Easing.DECELERATE
            scaleX(0.7f)
            scaleY(0.7f)
            start()
        }
    }
}
