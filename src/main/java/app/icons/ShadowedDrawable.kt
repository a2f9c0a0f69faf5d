/*
 * Draws a content drawable over a shadow drawable whose bounds are the content's bounds pushed
 * outward by four insets. Bounds changes and every draw recompute the shadow rectangle. The
 * content drawable's invalidate and schedule calls are re-sent to this wrapper's own callback.
 * DrawableState holds both children, so newDrawable can build copies with freshly cloned children
 * and the same insets.
 */
package app.icons

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class ShadowedDrawable: Drawable, Drawable.Callback {

    var insetLeft: Int = 0
    var insetRight: Int = 0
    var insetTop: Int = 0
    var insetBottom: Int = 0
    lateinit var state: DrawableState

    constructor(
        drawable: Drawable,
        shadowDrawable: Drawable,
        insetLeft: Int,
        insetRight: Int,
        insetTop: Int,
        insetBottom: Int
    ) {
        this.insetLeft = insetLeft
        this.insetRight = insetRight
        this.insetTop = insetTop
        this.insetBottom = insetBottom
        this.state = DrawableState(null, null)
        state.drawable = drawable
        state.shadowDrawable = shadowDrawable
        // Passing null keeps the content's current bounds and only lines the shadow up with them.
        onBoundsChange(null)
        // Routes the content's redraw requests through this wrapper; the shadow gets no callback.
        drawable.callback = this
    }

    // Resources are not used; the copied drawables are created without them.
    constructor(drawableState: DrawableState, res: Resources?) {
        this.state = DrawableState(drawableState, null)
        // owner is the wrapper that created drawableState, so the insets come from the source; no
        // bounds are set here.
        this.insetLeft = drawableState.owner.insetLeft
        this.insetRight = drawableState.owner.insetRight
        this.insetTop = drawableState.owner.insetTop
        this.insetBottom = drawableState.owner.insetBottom
    }

    override fun draw(canvas: Canvas) {
        // Recomputed on every draw, so inset changes made after construction still apply; the
        // shadow is drawn first so the content paints over it.
        val bounds = state.drawable?.bounds
        if (bounds != null) {
            state.shadowDrawable?.bounds = Rect(bounds.left - insetLeft, bounds.top - insetTop, bounds.right + insetRight, bounds.bottom + insetBottom)
        }
        state.shadowDrawable?.draw(canvas)
        state.drawable?.draw(canvas)
    }

    override fun getChangingConfigurations(): Int {
        return super.getChangingConfigurations() or state.changingConfigs or (state.drawable?.changingConfigurations ?: 0) or (state.shadowDrawable?.changingConfigurations ?: 0)
    }

    override fun getConstantState(): ConstantState? {
        // Only the content drawable's constantState decides, and the answer is cached in state
        // after the first call.
        if (!state.constantStateChecked) {
            state.hasConstantState = state.drawable?.constantState != null
            state.constantStateChecked = true
        }
        return if (state.hasConstantState) {
            state.changingConfigs = changingConfigurations
            state
        } else null
    }

    /**
     * Reports this rather than who, so the host redraws the whole wrapper.
     */
    override fun invalidateDrawable(who: Drawable) {
        callback?.invalidateDrawable(this)
    }

    override fun isStateful(): Boolean {
        return state.drawable?.isStateful ?: false
    }

    public override fun onBoundsChange(bounds: Rect?) {
        if (bounds != null) {
            state.drawable?.bounds = bounds
        }
        val drawableBounds = state.drawable?.bounds
        if (drawableBounds != null) {
            // E.g. bounds (10,10,50,50) with insets left 2, right 3, top 4 and bottom 5 give
            // shadow bounds (8,6,53,55).
            state.shadowDrawable?.bounds = Rect(drawableBounds.left - insetLeft, drawableBounds.top - insetTop, drawableBounds.right + insetRight, drawableBounds.bottom + insetBottom)
        }
    }

    public override fun onStateChange(state: IntArray?): Boolean {
        // The parameter hides the field, hence this.state; only the content receives the state,
        // and a null array yields false.
        return (state?.let { this.state.drawable?.setState(it) }) ?: false
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        callback?.scheduleDrawable(this, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        callback?.unscheduleDrawable(this, what)
    }

    override fun setAlpha(alpha: Int) {} // nop

    override fun setColorFilter(filter: ColorFilter?) {}

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    inner class DrawableState: ConstantState {

        var changingConfigs = 0
        var constantStateChecked = false
        var hasConstantState = false
        var drawable: Drawable? = null
        var shadowDrawable: Drawable? = null
        /**
         * The ShadowedDrawable that created this state; copies read their insets through it.
         */
        val owner: ShadowedDrawable get() = this@ShadowedDrawable

        @Suppress("DEPRECATION")
        constructor(state: DrawableState?, res: Resources?) {
            if (state != null) {
                // A child whose constantState is null stays null in the copy; the shadow is cloned
                // without res.
                drawable = state.drawable?.constantState?.newDrawable(res)
                shadowDrawable = state.shadowDrawable?.constantState?.newDrawable()
                drawable?.callback = this@ShadowedDrawable
            }
        }

        override fun getChangingConfigurations(): Int {
            return changingConfigs
        }

        override fun newDrawable(): Drawable {
            return ShadowedDrawable(this@DrawableState, null)
        }
    }
}
