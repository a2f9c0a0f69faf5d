/*
 * Drives the alpha of a set of target views through the enter and exit animation types defined by
 * BaseFragment, and signals through a CompletableDeferred when an entry has settled. runAnimation
 * takes the pending deferred, clears the field and cancels any running animator. For ENTER, NONE
 * and PAGE_CHANGED it then makes the content opaque and completes the deferred at once. For
 * SLIDE_IN and FADE_IN it hands the deferred to ShowViewAction, which runs after layout.
 * animateExit either runs a 350 ms ValueAnimator whose listeners get the caller's result, or calls
 * animateOutView for EXIT. contentAlpha carries the last applied alpha between these calls.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.View
import animation.Easing
import app.account.ui.ViewUtils
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.BaseFragment.AnimationType
import com.sellerex.id.ui.BaseFragment.ExitAnimation
import y.ActivityUtils

abstract class AnimatedFragment : BaseFragment() {
    /**
     * At most one animator is held; runAnimation and animateExit each cancel and clear it before
     * starting anything new.
     */
    var animator: ValueAnimator? = null
    @JvmField
    var targetViews: Collection<View> = emptyList()
    var pendingResult: kotlinx.coroutines.CompletableDeferred<Boolean>? = null
    var contentAlpha: Float = 0f
    /**
     * Views with these ids stay at alpha 1 when setContentAlpha is called with validate false;
     * NavigationFragment registers its close button id in this registry.
     */
    var keepVisibleIds: Set<Int> = c0.ViewIdRegistry.closeButtonIds

    open fun animateOutView(view: View) {
        // Only on tablets does the close button fade and shrink to zero over 300 ms; on other
        // devices nothing is animated here.
        if (ActivityUtils.isTablet(view.resources)) {
            closeButton?.animate()?.apply {
                alpha(0f)
                scaleX(0f)
                scaleY(0f)
                duration = 300
                interpolator = Easing.LINEAR_OUT
                start()
            }
        }
    }

    /**
     * Records the alpha, then applies it to every target view. Example: with alpha 0.3 and
     * validate false, a view whose id is in keepVisibleIds gets 1 and the others get 0.3; with
     * validate true, all of them get 0.3.
     */
    fun setContentAlpha(alpha: Float, validate: Boolean) {
        contentAlpha = alpha
        targetViews.forEach {
            val keepVisible = !validate && it.id in keepVisibleIds
            it.alpha = if (keepVisible) 1f else alpha
        }
    }

    open fun animateInView(view: View){}

    fun setTargetViews(views: Collection<View>) {
        targetViews = views
    }

    override fun onDestroyView() {
        // View references are dropped before the base teardown, so later alpha calls touch no
        // destroyed views.
        targetViews = emptyList()
        super.onDestroyView()
        onCleanup()
    }

    override fun runAnimation(view: View, type: AnimationType, validate: Boolean) {
        // The deferred is copied to a local and the field is cleared first, so only this call can
        // complete it; a repeated call will not see it again.
        val pendingResult = pendingResult
        this.pendingResult = null
        animator?.cancel()
        animator = null
        // The root is always made opaque; any fading is done through the target views' alphas
        // instead.
        view.alpha = 1f
        when (type) {
            AnimationType.ENTER -> {
                setContentAlpha(1f, true)
                if (pendingResult != null) {
                    pendingResult.complete(true)
                }

                // The deferred is already complete before the entry animation starts, so callers
                // do not wait for animateInView.
                animateInView(view)
            }
            AnimationType.SLIDE_IN, AnimationType.FADE_IN -> {
                setContentAlpha(contentAlpha, validate)
                // Content keeps its current contentAlpha, and completing the deferred is left to
                // ShowViewAction once layout has run.
                ViewUtils.runAfterLayout(view, ShowViewAction(view, this, validate, pendingResult))
            }
            AnimationType.NONE, AnimationType.PAGE_CHANGED -> {
                setContentAlpha(1f, true)
                if (pendingResult != null) {
                    pendingResult.complete(true)
                }
            }
            else -> {}
        }
    }

    override fun animateExit(
        view: View,
        type: ExitAnimation,
        validate: Boolean,
        result: kotlinx.coroutines.CompletableDeferred<Boolean>
    ) {
        animator?.cancel()
        animator = null
        if (type != ExitAnimation.EXIT) {
            // validate false marks content appearing, so the view is raised above its siblings
            // before the animation draws it.
            val contentAppearing = !validate
            if (contentAppearing) view.bringToFront()
            val startValue = contentAlpha
            // The animator itself only runs from 0 to 1; the update and end listeners receive the
            // snapshot startValue, 0f and the result, and work out the alpha themselves.
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 350
                interpolator = Easing.LINEAR
                addUpdateListener(
                    AnimationUpdateListener(
                        this@apply,
                        startValue,
                        0f,
                        this@AnimatedFragment,
                        contentAppearing,
                        result
                    )
                )
                addListener(ContinuationAnimatorListener(startValue, 0f, this@AnimatedFragment, contentAppearing, result))
                start()
            }
        } else {
            animateOutView(view)
        }
    }

    /**
     * Empty hook, called after super.onDestroyView; subclasses use it to clear their view caches.
     */
    override fun onCleanup() {}

    companion object {
        const val DEFAULT_STATE = 0
    }
}
