/*
 * Draws a draggable thumb and a section-title bubble beside a RecyclerView and keeps them in step
 * with it in both directions. Scroll events go through scrollListener into setScrollPosition,
 * which places the thumb and then lines the bubble's tail up with it. Touches go the other way,
 * through onTouchEvent into setRecyclerViewPosition, which turns a y coordinate into an adapter
 * position and scrolls there. Adapter changes and the list's first layout post a
 * FastScrollThumbUpdater on the thumb, and the bubble fade-out is tracked in bubbleAnimator.
 */
package com.sellerex.id.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import util.ActivityUtils

/**
 * LinearLayout that draws a fast scroll thumb and index bubble for an attached RecyclerView.
 */
class FastScroll @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Swapping lists detaches the scroll listener and adapter observer from the previous
     * RecyclerView first, so this view never follows two lists. Only the adapter present at
     * assignment is observed; an adapter set on the list later is not.
     */
    var recyclerView: RecyclerView? = null
        set(value) {
            this.recyclerView?.removeOnScrollListener(scrollListener)
            this.recyclerView?.adapter?.unregisterAdapterDataObserver(adapterObserver)
            field = value
            value?.addOnScrollListener(scrollListener)
            value?.adapter?.registerAdapterDataObserver(adapterObserver)

            // Not removed along with the old list, because the listener removes itself after its
            // first call.
            value?.addOnLayoutChangeListener(layoutChangeListener)
        }

    init {
        orientation = HORIZONTAL
        clipChildren = false

        // The inflated layout must supply the thumb, bubble, bubble tail and bubble text views
        // that every findViewById below looks up.
        LayoutInflater.from(context).inflate(R.layout.fastscroll, this)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstVisible = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
            // This is one past the last attached child, not the last visible index.
            val lastVisible = recyclerView.childCount + firstVisible
            val itemCount = recyclerView.adapter?.itemCount ?: 0
            // Share of the list scrolled past, scaled to this view's height
            val proportion = if (firstVisible == 0) {
                0f
            } else if (lastVisible == itemCount) {
                // Reached only when firstVisible is at least 1, so this value is at least 1 and
                // setScrollPosition clamps the thumb to the bottom.
                itemCount.toFloat()
            } else {
                // Equals firstVisible / (itemCount - childCount). For example, 100 items, 10
                // children and a first position of 45 give 45 / 90 = 0.5.
                firstVisible.toFloat() / (itemCount + firstVisible.toFloat() - lastVisible)
            }
            // setScrollPosition divides by height again, so the proportion alone decides where the
            // thumb goes.
            setScrollPosition(height * proportion)
        }
    }
    private val layoutChangeListener = object : OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // One-shot, so only the first layout after assignment triggers an update.
            v?.removeOnLayoutChangeListener(this)

            recyclerView?.let {
                // Posted, so the update runs from the main thread queue after this layout callback
                // returns.
                findViewById<ImageView>(R.id.fastscroll_thumb).post(
                    FastScrollThumbUpdater(it, this@FastScroll)
                )
            }
        }
    }
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        // Only the no-argument change callback is overridden, so item-range notifications don't
        // refresh the thumb.
        override fun onChanged() {
            recyclerView?.let {
                findViewById<ImageView>(R.id.fastscroll_thumb).post(
                    FastScrollThumbUpdater(it, this@FastScroll)
                )
            }
        }
    }

    /**
     * Null when there is no list or the adapter is not a SectionTitleProvider, and then no bubble
     * title is shown.
     */
    private fun getIndexedAdapter(): SectionTitleProvider? {
        return recyclerView?.adapter as? SectionTitleProvider
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press is claimed only inside a 40 dp strip at the trailing edge, which is the
                // right edge in left-to-right layouts and the left edge in right-to-left ones.
                // Other presses fall through to the default handling.
                if ((layoutDirection != View.LAYOUT_DIRECTION_RTL && event.x >= width - ActivityUtils.dpToPx(40) || layoutDirection == View.LAYOUT_DIRECTION_RTL && event.x <= ActivityUtils.dpToPx(40))) {
                    findViewById<ImageView>(R.id.fastscroll_thumb).isSelected = true
                    // Keeps parent views from intercepting the drag once it has been claimed.
                    requestDisallowInterceptTouchEvent(true)
                    true
                } else {
                    super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are not checked against the strip, so a drag can leave it and still
                // scroll.
                setRecyclerViewPosition(event.y)
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Touch up or cancel
                findViewById<ImageView>(R.id.fastscroll_thumb).isSelected = false
                // hide bubble after small delay
                handler.postDelayed(hideBubbleRunnable, 100)
                true
            }
            else -> {
                super.onTouchEvent(event)
            }
        }
    }
    /**
     * Non-null only while a fade-out started by hideBubble is running; the fade-in animator is
     * never stored here.
     */
    private var bubbleAnimator: ObjectAnimator? = null

    private fun setRecyclerViewPosition(y: Float) {
        recyclerView?.let { recyclerView ->
            recyclerView.adapter?.let { adapter ->
                val itemCount = adapter.itemCount
                if (itemCount == 0) {
                    return
                }

                // Maps y to 0..1 with half a thumb of dead zone at each end. With height 1000 and
                // thumb 100, y 50 or less gives 0, y 950 or more gives 1, and y 500 gives (500 -
                // 50) / 900 = 0.5.
                val scrollPosition = run {
                    when {
                        y <= findViewById<ImageView>(R.id.fastscroll_thumb).height / 2 -> 0f
                        y >= height - (findViewById<ImageView>(R.id.fastscroll_thumb).height / 2) -> 1f
                        else -> {
                            (y - (findViewById<ImageView>(R.id.fastscroll_thumb).height / 2)) / (height - findViewById<ImageView>(
                                R.id.fastscroll_thumb
                            ).height)
                        }
                    }
                }

                // Scales the fraction to an index kept within 0..itemCount - 1. With 200 items,
                // 0.5 gives 100 and 1 gives 199 rather than 200.
                val itemPos = when {
                    scrollPosition < ZERO_POSITION -> ZERO_POSITION
                    scrollPosition.times(itemCount) > itemCount - 1 -> itemCount - 1
                    else -> scrollPosition.times(itemCount).toInt()
                }

                recyclerView.scrollToPosition(itemPos)

                val indexTitle = getIndexedAdapter()?.getSectionTitle(itemPos)
                if (indexTitle != null) {
                    // The bubble fades in only from hidden. Any running fade-out is cancelled and
                    // a pending delayed hide is dropped, so neither can hide the bubble that was
                    // just shown.
                    if (findViewById<FrameLayout>(R.id.fastscroll_bubble).visibility == View.INVISIBLE) {
                        bubbleAnimator?.cancel()
                        handler.removeCallbacks(hideBubbleRunnable)
                        if (getIndexedAdapter() != null) {
                            val animator =
                                ObjectAnimator.ofFloat(
                                    findViewById<FrameLayout>(R.id.fastscroll_bubble),
                                    View.ALPHA,
                                    ZERO_POSITION.toFloat(),
                                    1f
                                )
                                    .setDuration(100)
                                    .apply {
                                        // Set visible before start, so the alpha animation shows
                                        // from its first frame.
                                        findViewById<FrameLayout>(R.id.fastscroll_bubble).visibility =
                                            View.VISIBLE
                                    }
                            animator.start()
                        }
                    }
                    findViewById<TextView>(R.id.fastscroll_bubble_button).text = indexTitle
                } else if (bubbleAnimator == null) {
                    // With no title, the bubble fades out unless a fade-out is already running.
                    hideBubble()
                }
            }
        }
    }

    /**
     * Kept as one instance, so the delayed hide posted on touch release can be dropped later with
     * removeCallbacks.
     */
    private val hideBubbleRunnable = Runnable {
        hideBubble()
    }

    /**
     * Fades alpha from 1 to 0 over 100 ms and only then sets INVISIBLE, which is the state
     * setRecyclerViewPosition checks before fading back in.
     */
    fun hideBubble() {
        val animator =
            ObjectAnimator.ofFloat(
                findViewById<FrameLayout>(R.id.fastscroll_bubble),
                View.ALPHA,
                1f,
                ZERO_POSITION.toFloat()
            )
                .setDuration(100)
        animator.addListener(object :
            AnimatorListenerAdapter() {

            // A cancel also ends hidden, so an interrupted fade-out still leaves the bubble
            // INVISIBLE and bubbleAnimator cleared.
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                findViewById<FrameLayout>(R.id.fastscroll_bubble).visibility = View.INVISIBLE
                bubbleAnimator = null
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<FrameLayout>(R.id.fastscroll_bubble).visibility = View.INVISIBLE
                bubbleAnimator = null
            }
        })

        animator.start()
        bubbleAnimator = animator
    }

    private fun setScrollPosition(itemPosition: Float) {
        // Undoes the height scaling from onScrolled and leaves a fraction, where 0 is the top and
        // 1 or more is the bottom.
        val scrollPosition = itemPosition / height
        val fastscrollThumbHeight = findViewById<ImageView>(R.id.fastscroll_thumb).height
        val fastscrollBubbleHeight = findViewById<FrameLayout>(R.id.fastscroll_bubble).height

        // Bubble tail should be centered on thumb's center
        val bubbleOffset =
            findViewById<ImageView>(R.id.fastscroll_bubble_tail).y.toDouble() +
                0.5 * findViewById<ImageView>(R.id.fastscroll_bubble_tail).height

        // The thumb moves within height minus thumb height, so it stays inside the view.
        val thumbMaxY = height - fastscrollThumbHeight
        val thumbY = (
            (
                height - fastscrollThumbHeight
                ) * scrollPosition
            )
            .toInt()
        findViewById<ImageView>(R.id.fastscroll_thumb).y = when {
            thumbY < 0 -> 0
            thumbY > thumbMaxY -> thumbMaxY
            else -> thumbY
        }.toFloat()

        val bubbleMaxY = height - fastscrollBubbleHeight
        // Puts the tail centre, which sits bubbleOffset below the bubble top, on the thumb centre,
        // using the thumb y set just above. For example, a 40-high thumb at y 300 with the tail at
        // y 20 and 16 high gives an offset of 28 and bubbleY = 20 + 300 - 28 = 292.
        val bubbleY = findViewById<ImageView>(R.id.fastscroll_thumb).run {
            (0.5 * fastscrollThumbHeight + y - bubbleOffset).toInt()
        }
        findViewById<FrameLayout>(R.id.fastscroll_bubble).y = when {
            bubbleY < 0 -> 0
            bubbleY > bubbleMaxY -> bubbleMaxY
            else -> bubbleY
        }.toFloat()
    }

    private companion object {
        /**
         * Used both as the first index and as the fully transparent alpha.
         */
        const val ZERO_POSITION = 0
    }
}
