/*
 * Shows one child at a time, cross-fading between children and animating its own height to match
 * the new child. displayedChild is the index of the visible child. setDisplayedChild hides the
 * other children and runs 100 ms fades and a 200 ms height animator, except for the first child
 * shown after the view was empty. The add and remove overrides keep displayedChild on the same
 * child, or pick a neighbour when that child is removed, and reset all state when the last child
 * goes.
 */
package com.sellerex.id.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import utils.ActivityUtils

open class ViewAnimator (context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var displayedChild = 0
    private var animator: ValueAnimator? = null
    private var previousHeight = 0
    /**
     * Stays true until setDisplayedChild has shown a child; while it is true, switching happens
     * instantly without animation.
     */
    private var firstChildPending = true

    val currentView: View?
        get() = getChildAt(displayedChild)

    private fun setDisplayedChild (whichChild: Int) {
        displayedChild = whichChild
        // Out-of-range indexes wrap: with 3 children, 3 becomes 0 and -1 becomes 2.
        if (whichChild >= childCount)
            displayedChild = 0
        else if (whichChild < 0)
            displayedChild = childCount - 1

        val firstChildPending = firstChildPending
        val animate = !firstChildPending

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (i == displayedChild) {
                // Show
                if (animate) {
                    // The 100 ms start delay lets the outgoing child finish its 100 ms fade-out
                    // first.
                    child.animate().setDuration(100).alpha(1f).setListener(null).setStartDelay(100).start()
                } else {
                    child.animate().cancel()
                    child.alpha = 1f
                }
                child.visibility = View.VISIBLE
                this.firstChildPending = false
            }
            else {
                // Hide
                if (animate && child.visibility == VISIBLE) {
                    // Only children that are still visible fade out; the rest are set GONE at once
                    // with alpha 0.
                    child.animate().setDuration(100).alpha(0f).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(p0: Animator?) {
                            child.visibility = GONE
                        }
                    }).start()
                } else {
                    child.animate().cancel()
                    child.alpha = 0f
                    child.visibility = GONE
                }
            }
        }
        // Cancelling a running animator also fires its end listener, which resets the height to
        // WRAP_CONTENT before a new run starts.
        animator?.cancel()
        animator = null
        if (animate) {
            previousHeight = height
            animator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = 200
                addUpdateListener { animation -> run {
                    // For example, going from 300 px to a 500 px child at fraction 0.25 gives 350
                    // px.
                    layoutParams = layoutParams.apply { height = ActivityUtils.roundToInt(previousHeight + (getChildAt(displayedChild).measuredHeight - previousHeight) * (animation.animatedFraction)) }
                } }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(p0: Animator?) {
                        layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                        requestLayout()
                    }
                })
            }
            animator?.start()
        }
    }

    override fun getBaseline() = currentView?.baseline ?: super.getBaseline()

    /**
     * Reports itself to accessibility as the platform ViewAnimator.
     */
    override fun getAccessibilityClassName() = android.widget.ViewAnimator::class.java.name
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)

        if (childCount == 1)
            child.visibility = VISIBLE
        else
            child.visibility = GONE

        // Index -1 means append, which never shifts the displayed child. Inserting at or before
        // the displayed child moves it up one place and shows it there.
        if (index >= 0 && displayedChild >= index)
            setDisplayedChild(displayedChild + 1)
    }

    override fun removeAllViews() {
        super.removeAllViews()
        animator?.cancel()
        animator = null
        displayedChild = 0
        firstChildPending = true
    }

    override fun removeView(view: View?) {
        val index = indexOfChild(view)
        if (index >= 0)
            removeViewAt(index)
    }

    override fun removeViewAt(index: Int) {
        super.removeViewAt(index)
        val count = childCount

        if (count == 0) {
            animator?.cancel()
            animator = null
            displayedChild = 0
            firstChildPending = true
        } else if (index < displayedChild) {
            // A child removed before the displayed one only shifts the index; the same view stays
            // shown.
            displayedChild--
        } else if (displayedChild >= count) {
            // The displayed child was last and has been removed, so the new last child is shown.
            setDisplayedChild(count - 1)
        } else if (displayedChild == index) {
            // The displayed child was removed from the middle, so the child that moved into its
            // index is shown.
            setDisplayedChild(displayedChild)
        }
    }

    /**
     * Routed through removeView so that in-layout removals keep the same index bookkeeping.
     */
    override fun removeViewInLayout(view: View?) = removeView(view)

    override fun removeViews(start: Int, count: Int) {
        super.removeViews(start, count)
        if (childCount == 0) {
            animator?.cancel()
            animator = null
            displayedChild = 0
            firstChildPending = true
        } else if (displayedChild >= start + count) {
            // The displayed child lies after the removed range; for example, start 1 and count 2
            // turn displayed index 4 into 2.
            displayedChild -= count
        } else if (displayedChild >= start && displayedChild < start + count) {
            // The displayed child was inside the removed range, so whatever now sits at that index
            // is shown, or index 0 if the index is past the end.
            setDisplayedChild(displayedChild)
        }
    }

    override fun removeViewsInLayout(start: Int, count: Int) = removeViews(start, count)

    fun setCurrentView(view: View?) {
        // Views that are not children are ignored.
        indexOfChild(view).takeIf { it > -1 }?.let { setDisplayedChild(it) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // The height comes from the current child alone, and while the animator runs it is blended
        // with previousHeight.
        var height = currentView?.measuredHeight ?: 0
        animator?.let { animation -> height = ActivityUtils.roundToInt(previousHeight + (height - previousHeight) * (animation.animatedFraction)) }
        setMeasuredDimension(width, height)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Cancelling fires the end listener, so the height returns to WRAP_CONTENT under the new
        // configuration.
        animator?.cancel()
        animator = null
        super.onConfigurationChanged(newConfig)
    }
}
