/*
 * Lets the user dismiss a view by swiping it upward. A drag counts as a swipe once it has moved up
 * by more than the touch slop and is mostly vertical. From then on the view follows the finger,
 * but it can only move up. On release, the speed and the distance decide whether the view animates
 * off the top or springs back to its place. onDismissed runs only after the off-screen animation
 * ends. Per-gesture state starts at DOWN and is cleared on UP or CANCEL.
 */
package app.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import animation.Easing

class SwipeDismissTouchListener(
    private val swipeView: View,
    private val onDismissed: () -> Unit
) : View.OnTouchListener {

    private val touchSlop: Int
    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int

    /**
     * The last drag distance. It is added to each later event so the view's local coordinates are
     * reported as if it had not moved.
     */
    private var translationOffset = 0F
    private var downRawX = 0F
    private var downRawY = 0F
    private var velocityTracker: VelocityTracker? = null
    private var viewHeight = 0
    private var swiping = false

    init {
        val configuration = ViewConfiguration.get(swipeView.context)
        touchSlop = configuration.scaledTouchSlop
        // Multiplying the minimum fling speed by 16 means only a brisk flick counts as a fling;
        // slower releases fall through to the distance rule.
        minFlingVelocity = configuration.scaledMinimumFlingVelocity * 16
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // offsetLocation shifts only the local coordinates; rawX and rawY, which all the deltas
        // use, are unchanged.
        motionEvent.offsetLocation(0f, translationOffset)

        // The height is zero until layout has run, so it is read again on each event until it
        // becomes nonzero.
        if (viewHeight == 0) {
            viewHeight = swipeView.height
        }

        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = motionEvent.rawX
                downRawY = motionEvent.rawY
                velocityTracker = VelocityTracker.obtain()
                    .apply { addMovement(motionEvent) }
                // Claiming DOWN keeps the rest of the gesture coming to this listener.
                return true
            }
            MotionEvent.ACTION_MOVE -> {


                // A null tracker means no DOWN was seen for this gesture, so the move is ignored.
                val velocityTracker = velocityTracker ?: return false
                velocityTracker.addMovement(motionEvent)
                val deltaX = motionEvent.rawX - downRawX
                // This is clamped to at most zero, so a downward drag counts as no movement at
                // all.
                val deltaY = Math.min(0f, motionEvent.rawY - downRawY)

                // Example: with a slop of 16 and a drag of deltaY -30, deltaX 10 starts a swipe
                // because 10 < 15, but deltaX 20 does not.
                if (deltaY < -touchSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    swiping = true
                    // Stops the parents from intercepting, so a scrolling container cannot take
                    // over the gesture mid-swipe.
                    swipeView.parent.requestDisallowInterceptTouchEvent(true)

                    // Cancel the view's own touch handling
                    MotionEvent.obtain(motionEvent).run {
                        // A cancel event for the same pointer drops any press or click the view
                        // itself had started.
                        action =
                            MotionEvent.ACTION_CANCEL or (motionEvent.actionIndex shl
                                    MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                        swipeView.onTouchEvent(this)
                        recycle()
                    }
                }

                if (swiping) {
                    translationOffset = deltaY
                    // The view trails the finger by the slop, so it does not jump when the swipe
                    // starts; for example, with deltaY -30 and a slop of 16 it sits at -14.
                    swipeView.translationY = Math.min(0f, deltaY + touchSlop)
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                val velocityTracker = velocityTracker ?: return false
                val deltaY = Math.min(0f, motionEvent.rawY - downRawY)

                // Compute the up/down velocity
                velocityTracker.run {
                    addMovement(motionEvent)
                    // Velocity is in pixels per second because of the 1000 ms unit.
                    computeCurrentVelocity(1000)
                }
                val yVelocity = velocityTracker.yVelocity
                val absVelocityY = Math.abs(yVelocity)
                val absVelocityX = Math.abs(velocityTracker.xVelocity)
                var dismissed = false

                if (swiping) {
                    // A fling must lie within the platform's speed range and be more vertical than
                    // horizontal.
                    val isFastEnough = minFlingVelocity <= absVelocityY && absVelocityY <= maxFlingVelocity
                            && absVelocityX < absVelocityY

                    // Dismiss if the swipe was fast and upwards
                    if (isFastEnough && yVelocity < 0) {
                        val duration =
                            (Math.max(0f, (swipeView.translationY + viewHeight)) / absVelocityY *
                                    1000).toLong()

                        swipeView.animate()
                            .translationY(-viewHeight.toFloat())
                            .setDuration(duration)
                            .setInterpolator(Easing.LINEAR)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animator: Animator) {
                                    onDismissed()
                                }
                            })

                        dismissed = true
                    } else if (isFastEnough) {
                        // Return the view to its original position
                        val duration =
                            (Math.abs(swipeView.translationY) / absVelocityY * 1000).toLong()

                        swipeView.animate()
                            .translationY(0f)
                            .setDuration(duration)
                            .setInterpolator(Easing.LINEAR)
                            .setListener(null)
                    } else if (deltaY < 0 && Math.abs(deltaY) > viewHeight / 2) {
                        // This is reached only on a slow release dragged upward by more than half
                        // the height; for example, with a height of 300 it needs deltaY below
                        // -150.
                        swipeView.animate()
                            .translationY(-viewHeight.toFloat())
                            .setDuration(150L)
                            .setInterpolator(Easing.EASE_IN_OUT)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animator: Animator) {
                                    onDismissed()
                                }
                            })
                        dismissed = true
                    } else {
                        // Return the view to its original position
                        swipeView.animate()
                            .translationY(0f)
                            .setInterpolator(Easing.EASE_IN_OUT)
                            .setDuration(150L)
                            .setListener(null)
                    }
                }

                // The field is cleared before the local reference is recycled, so no later event
                // can use a recycled tracker.
                this.velocityTracker = null
                translationOffset = 0F
                downRawX = 0f
                downRawY = 0f
                swiping = false
                velocityTracker.recycle()

                // UP is consumed only when a dismiss animation has started.
                return dismissed
            }
            MotionEvent.ACTION_CANCEL -> {
                val velocityTracker = velocityTracker ?: return false
                // CANCEL always springs the view back and resets the state, then falls through to
                // return false.
                swipeView.animate()
                    .translationY(0f)
                    .setInterpolator(Easing.EASE_IN_OUT)
                    .setDuration(150L)
                    .setListener(null)
                velocityTracker.recycle()
                this.velocityTracker = null
                translationOffset = 0F
                downRawX = 0f
                downRawY = 0f
                swiping = false
            }
        }

        // Any other action, and a MOVE that has not become a swipe, is left unconsumed.
        return false
    }

}
