/*
 * Base class for screens that coordinates their enter and exit animations with a shared transition
 * deferred, and moves a toolbar view as content scrolls. An enter request is either handed to
 * successUiWith at once or, if the view does not exist yet, parked in pendingTransition until
 * onViewCreated picks it up. Exit requests return a Deferred that animateExit completes. Scroll
 * events from the optional NestedScrollView or RecyclerView update toolbarTranslationY and
 * toolbarAlpha, which onSaveInstanceState and onViewStateRestored carry across recreation.
 */
package com.sellerex.id.ui

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import animation.Easing
import app.account.ui.ViewUtils
import app.account.ui.estimateScrollY
import app.account.ui.successUiWith
import app.dialog.AnimationResultListener
import app.dialog.ContinuationAnimatorListener2
import app.dialog.ElevationUpdater
import app.dialog.FadeInAction
import app.dialog.FragmentTransitionAction
import app.dialog.SlideInAction
import app.dialog.SlideInAction2
import app.dialog.SlideInAnimatorListener
import com.sellerex.id.SupercellId
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import util.owner

abstract class BaseFragment : Fragment() {
    /**
     * Completed with true after the first layout if the fragment is still added, and with false in
     * onDestroyView. It is then replaced, so each view gets a fresh instance.
     */
    internal var viewDestroyed = CompletableDeferred<Boolean>()
    private var toolbarTranslationY = 0f
    /**
     * Holds the running reset animation so that a scroll can cancel it, and so that a second reset
     * can detect it.
     */
    private var translationAnimator: ValueAnimator? = null
    private var toolbarAlpha = 1f

    private var pendingTransition: PendingTransition? = null

    protected open fun getScrollView(): NestedScrollView? = null
    protected open val recyclerView: RecyclerView? get() = null
    protected open val closeButton: View? get() = null
    protected open val backButton: View? get() = null
    protected open val animatedView: View? get() = null

    protected open val alphaViews: List<View> = emptyList()
    /**
     * Scroll distance in pixels over which the alpha views go from 0 to 1. With the default of 1,
     * any scroll of a pixel or more gives full opacity.
     */
    protected open val collapseRange: Float = 1f

    protected open fun animateExit(
        view: View,
        animation: ExitAnimation,
        isPushOperation: Boolean,
        result: CompletableDeferred<Boolean>
    ) {
        when (animation) {
            ExitAnimation.SLIDE_OUT -> {
                // The sign flips the horizontal direction in right-to-left layouts.
                val sign = if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1f else 1f
                // A push slides the old screen out by half its width to the left, while a pop
                // slides it out by its full width to the right, above a fading dimmer.
                if (isPushOperation) {
                    val animator = view.animate()
                        .setStartDelay(0)
                        .setDuration(350)
                        .setInterpolator(Easing.EASE_IN_OUT)
                        .translationX(-sign * view.width * .5f)
                        .setListener(ContinuationAnimatorListener2(result))
                    if (Build.VERSION.SDK_INT >= 21) {
                        // view.animate() hands back the same animator for the view each time, so
                        // this clears any ElevationUpdater left attached by an earlier pop.
                        animator.setUpdateListener(null)
                    }
                    animator.start()
                } else {
                    owner?.getBodyDimmer()?.let {
                        it.visibility = View.VISIBLE
                        it.bringToFront()
                        // If the dimmer is already visible at some alpha, it fades from there;
                        // otherwise it starts fully opaque before fading to 0.
                        if (it.alpha == 0f) {
                            it.alpha = 1f
                        }
                        it.animate()
                            .setStartDelay(0)
                            .setDuration(350)
                            .setInterpolator(Easing.EASE_IN_OUT)
                            .alpha(0f)
                    }
                    view.bringToFront()
                    if (Build.VERSION.SDK_INT >= 21 && view.elevation == 0f) {
                        view.elevation = 8f
                    }
                    val animator = view.animate()
                        .setStartDelay(0)
                        .setDuration(350)
                        .setInterpolator(Easing.EASE_IN_OUT)
                        .translationX(sign * view.width)
                        .setListener(SlideInAnimatorListener(view, this, result))
                    if (Build.VERSION.SDK_INT >= 21) {
                        animator.setUpdateListener(ElevationUpdater(
                            view
                        )
                        )
                    }
                    animator.start()
                }
            }
            ExitAnimation.FADE_OUT -> {
                val animator = view.animate()
                    .setStartDelay(0)
                    .setDuration(175)
                    .setInterpolator(Easing.LINEAR)
                    .alpha(0f)
                    .setListener(AnimationResultListener(result))
                if (Build.VERSION.SDK_INT >= 21) {
                    animator.setUpdateListener(null)
                }
                animator.start()
            }
            ExitAnimation.EXIT -> {
                // No animation, so the caller's deferred resolves immediately with true.
                result.complete(true)
            }
        }
    }

    open fun runAnimation(view: View, animation: AnimationType, isPushOperation: Boolean) {
        when (animation) {
            AnimationType.SLIDE_IN -> {
                if (isPushOperation) {
                    // Slide and fade wait for layout before starting.
                    ViewUtils.runAfterLayout(view,
                        SlideInAction2(
                            view,
                            this
                        )
                    )
                } else {
                    ViewUtils.runAfterLayout(view,
                        SlideInAction(
                            view,
                            this
                        )
                    )
                }
            }
            AnimationType.FADE_IN -> {
                ViewUtils.runAfterLayout(view,
                    FadeInAction(
                        view,
                        this
                    )
                )
            }
            // These types only make the view visible, undoing the alpha of 0 set in onViewCreated.
            AnimationType.ENTER, AnimationType.NONE -> {
                view.alpha = 1f
            }
            AnimationType.PAGE_CHANGED -> {
                view.alpha = 1f
            }
        }
    }

    protected open fun handleBackAction(view: View) {
        owner?.handleBack()
    }

    protected open fun handleCloseAction(view: View) {
        SupercellId.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton?.apply {
            // The back button is shown only when the back stack holds more than one entry; a
            // missing owner counts as 0, which hides it.
            visibility = if ((owner?.backStackSize ?: 0) > 1) View.VISIBLE else View.INVISIBLE
        }
        backButton?.setOnClickListener(this::handleBackAction)
        closeButton?.setOnClickListener(this::handleCloseAction)

        // The view starts hidden until an animation or runAnimation makes it visible.
        view.alpha = 0f

        ViewUtils.runAfterLayout(view) {
            if (isAdded) {
                viewDestroyed.complete(true)
            }
        }

        // Consumes a transition that scheduleAnimation stored before the view existed. Without
        // one, the view is simply made visible.
        val pending = pendingTransition
        if (pending != null) {
            pending.startTransition.successUiWith(this,
                FragmentTransitionAction(
                    pending.animation,
                    pending.pushOperation
                )
            )
        } else {
            runAnimation(view, AnimationType.NONE, true)
        }
        pendingTransition = null

        // False skips the reset animation on first attach.
        attachScrollListeners(false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        animatedView?.let { view ->
            toolbarTranslationY = savedInstanceState?.getFloat("toolbarTranslationY", 0f) ?: toolbarTranslationY
            view.translationY = toolbarTranslationY
            val scrollY = getScrollView()?.scrollY ?: recyclerView?.estimateScrollY(collapseRange.roundToInt()) ?: 0
            // Recomputes alpha from scroll position plus toolbar offset. For example, with
            // collapseRange 200, scroll 50 and translation -20, the alpha is 30/200 = 0.15.
            setAlphaValue(normalizeOffset(scrollY + view.translationY))
        }
    }

    override fun onDestroyView() {
        // complete is a no-op on an already completed deferred, so if the layout callback already
        // delivered true, false is not seen by that instance.
        viewDestroyed.complete(false)
        viewDestroyed = CompletableDeferred()
        super.onDestroyView()
        onCleanup()
    }

    protected open fun onCleanup() = Unit

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a non-zero offset is written; restore treats an absent key as 0.
        if (toolbarTranslationY != 0f) {
            outState.putFloat("toolbarTranslationY", toolbarTranslationY)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * If the view exists the transition is handed over now. Otherwise only the latest request is
     * kept until onViewCreated.
     */
    fun scheduleAnimation(animation: AnimationType, isPushOperation: Boolean, coordinator: TransitionCoordinator) {
        if (view != null) {
            coordinator.startTransition.successUiWith(this,
                FragmentTransitionAction(
                    animation,
                    isPushOperation
                )
            )
        } else {
            pendingTransition = PendingTransition(
                animation,
                isPushOperation,
                coordinator.startTransition
            )
        }
    }

    fun runExitAnimation(animation: ExitAnimation, isPushOperation: Boolean, coordinator: TransitionCoordinator): Deferred<Boolean> {
        // This local deferred is separate from the viewDestroyed field. It resolves when the exit
        // animation finishes, or fails with NoViewException if the view is gone by the time the
        // transition action runs.
        val viewDestroyed = CompletableDeferred<Boolean>()
        coordinator.startTransition.successUiWith(this) { _, _ ->
            view?.let {
                animateExit(
                    it,
                    animation,
                    isPushOperation,
                    viewDestroyed
                )
            } ?: viewDestroyed.completeExceptionally(NoViewException())
        }
        return viewDestroyed
    }

    fun attachScrollListeners(animateFirst: Boolean = true) {
        val animatedView = this.animatedView ?: return
        val scrollView = getScrollView()
        scrollView?.also { view ->
            view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                onToolbarScrolled(
                    animatedView,
                    scrollY,
                    scrollY - oldScrollY
                )
            })

            if (animateFirst) {
                animateToolbarReset(animatedView, view.scrollY)
            }
        }
        val recyclerView = this.recyclerView
        recyclerView?.also { view ->
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    onToolbarScrolled(
                        animatedView,
                        view.estimateScrollY(collapseRange.roundToInt()),
                        dy
                    )
                }
            })

            if (animateFirst) {
                animateToolbarReset(animatedView, view.estimateScrollY(collapseRange.roundToInt()))
            }
        }
    }

    private fun onToolbarScrolled(view: View, scrollPos: Int, scrollDiff: Int) {
        // Direct scrolling takes over from any reset animation in progress.
        translationAnimator?.cancel()
        translationAnimator = null
        // Before layout the height is unknown, so the limit becomes the current hidden amount, and
        // the toolbar can't hide further than it already is.
        val maxOffset = if (ViewCompat.isLaidOut(view)) {
            view.height
        } else {
            -toolbarTranslationY.roundToInt()
        }
        var newOffset = toolbarTranslationY - scrollDiff
        // Keep the toolbar between fully shown (0) and hidden by at most the scrolled distance
        val minOffset = -min(scrollPos, maxOffset).toFloat()
        if (newOffset < minOffset) {
            newOffset = minOffset
        } else if (newOffset > 0f) {
            newOffset = 0f
        }
        toolbarTranslationY = newOffset
        view.translationY = toolbarTranslationY
        setAlphaValue(normalizeOffset(scrollPos + toolbarTranslationY))
    }

    private fun animateToolbarReset(view: View, scrollPos: Int) {
        // A reset already running is left to finish rather than restarted.
        translationAnimator?.takeIf { it.isStarted }?.let { return }
        translationAnimator?.cancel()
        translationAnimator = null
        val targetA = toolbarAlpha
        // Target alpha assumes the toolbar is fully shown, so it depends on scroll position alone.
        val targetB = normalizeOffset(scrollPos + 0f)
        val animator = ValueAnimator.ofFloat(view.translationY, 0f)
        animator.duration = 200
        animator.interpolator = Easing.EASE_IN_OUT
        animator.addUpdateListener {
            toolbarTranslationY = it.animatedValue as Float
            view.translationY = toolbarTranslationY
            // Alpha is interpolated linearly by the animated fraction. For example, going from 0.2
            // to 0.6, halfway through gives 0.4.
            setAlphaValue((targetB - targetA).times(it.animatedFraction) + targetA)
        }
        animator.start()
        translationAnimator = animator
    }

    private fun normalizeOffset(scrollPos: Float): Float =
        (scrollPos / collapseRange).coerceAtLeast(0f).coerceAtMost(1f)

    private fun setAlphaValue(alpha: Float) {
        // The value is stored so a later reset animation can start from the current alpha.
        toolbarAlpha = alpha
        alphaViews.forEach { view ->
            view.alpha = alpha
        }
    }

    enum class AnimationType {
        NONE,
        SLIDE_IN,
        FADE_IN,
        ENTER,
        PAGE_CHANGED
    }

    enum class ExitAnimation {
        SLIDE_OUT,
        FADE_OUT,
        EXIT
    }

    interface TransitionCoordinator {
        /**
         * The enter and exit animations are started through successUiWith on this deferred.
         */
        val startTransition: Deferred<*>
    }

    internal class NoViewException: Exception()

    /**
     * A parked enter request that onViewCreated consumes and then clears.
     */
    private data class PendingTransition(
        val animation: AnimationType,
        val pushOperation: Boolean,
        val startTransition: Deferred<*>
    ) {
        override fun toString(): String =
            "DelaydEnterTransition(animation=$animation, pushOperation=$pushOperation, startTransition=$startTransition)"
    }
}
