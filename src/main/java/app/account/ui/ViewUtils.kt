/*
 * Extension helpers for views: a layer-type choice, forced relayout, and a registry of one
 * attach-state listener per view that swaps listeners while keeping attach and detach calls
 * balanced. Padding helpers read and write a top padding base through a PaddingInsetUpdater when
 * one is registered. Other helpers add press animations and click sounds. Scroll helpers post a
 * measurement and scroll so that a focused or given view clears the visible bottom edge, which on
 * API levels below 28 also accounts for the root's bottom system inset.
 */
package app.account.ui

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.view.accessibility.AccessibilityEvent
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.h_2
import androidx.core.widget.NestedScrollView
import com.sellerex.id.SupercellId
import com.sellerex.id.view.RootFrameLayout
import androidx.core.view.ViewCompat
import java.util.WeakHashMap
import audio.SoundPlayer
import animation.Easing
import app.icons.ShadowDrawableFactory
import app.util.density
import app.util.dpToPx

/**
 * Despite its name this holds a layer type, not an API level: hardware on API 28 and above,
 * software below. It is worked out once, on first use.
 */
val apiLevel by lazy { if (Build.VERSION.SDK_INT >= 28) { View.LAYER_TYPE_HARDWARE } else { View.LAYER_TYPE_SOFTWARE } }

/**
 * Measures again at exactly the current measured size and lays out in the same bounds, so the
 * subtree is re-laid out without the view changing size.
 */
fun View.relayout() {
    measure(
            View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY))
    layout(left, top, right, bottom)
}

/**
 * Weak keys, so a registered updater does not keep its view alive. Each view holds at most one
 * updater.
 */
val insetUpdaters = WeakHashMap<View, RootAttachListener>()

/**
 * If the view is attached, the old updater gets a detach call before the new one gets an attach
 * call. The listener API will not fire those callbacks for a view that is already attached.
 */
fun View.attachInsetUpdater(updater: RootAttachListener) {
    val attached = ViewCompat.isAttachedToWindow(this)
    // The old entry is removed before the new one is stored, so both updaters are never registered
    // at the same time.
    insetUpdaters.remove(this)?.let {
        removeOnAttachStateChangeListener(it)
        if (attached) {
            it.onViewDetachedFromWindow(this)
        }
    }

    insetUpdaters[this] = updater

    addOnAttachStateChangeListener(updater)
    if (attached) {
        updater.onViewAttachedToWindow(this)
    }
}

fun View.preferredLayerType() = apiLevel

/**
 * Runs the action at once if the view has been laid out. Otherwise it runs once, posted after the
 * first layout change.
 */
fun View.afterLaidOut(action: () -> Unit) {
    if (ViewCompat.isLaidOut(this)) {
        action()
    } else {
        addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                // Removing the listener inside its own callback makes it fire only once. Posting
                // delays the action until the current layout pass has finished.
                this@afterLaidOut.removeOnLayoutChangeListener(this)
                this@afterLaidOut.post(action)
            }
        })
    }
}

fun View.frameOnScreen(): Rect {
    val location0 = IntArray(2)
    getLocationOnScreen(location0)
    return Rect(location0[0], location0[1], location0[0] + width, location0[1] + height)
}

fun View.removeFromParent() {
    val viewParent = parent as? ViewGroup
    viewParent?.removeView(this)
}

fun AppCompatButton.setTextDimmed(dimmed: Boolean) {
    setTextColor(h_2.t(currentTextColor, if (dimmed) { 0.5f } else { 1.0f }))
}

val View.marginLayoutParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

/**
 * Sets the physical side that is the end for the current direction as well as marginEnd. Nothing
 * here requests a layout, so the change appears on the next layout pass.
 */
fun View.setEndMargin(margin: Int) {
    val lp = marginLayoutParams
    if (lp != null) {
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            lp.leftMargin = margin
        } else {
            lp.rightMargin = margin
        }
        lp.marginEnd = margin
    }
}

/**
 * setPadding is called only when at least one of the four values differs from the current padding.
 */
fun View.setPaddingIfChanged(left: Int, top: Int, right: Int, bottom: Int) {
    if (left != paddingLeft || top != paddingTop || right != paddingRight || bottom != paddingBottom) {
        setPadding(left, top, right, bottom)
    }
}

fun View.setPaddingEnd(newPaddingEnd: Int) {
    setPaddingRelative(paddingStart, paddingTop, newPaddingEnd, paddingBottom)
}

/**
 * == calls equals(). When that reports the registered updater equal to the new one, it is kept and
 * no detach and attach cycle runs.
 */
fun View.setPaddingInsetUpdater(insetFlags: Int, reportBackground: Boolean, parentId: Int) {
    val updater = PaddingInsetUpdater(insetFlags, reportBackground, parentId)
    if (insetUpdaters[this] == updater) {
        return
    }

    attachInsetUpdater(updater)
}

/**
 * A registered PaddingInsetUpdater keeps the base top padding itself. Without one, the view's own
 * top padding is set.
 */
fun View.setOriginalPaddingTop(value: Int) {
    (insetUpdaters[this] as? PaddingInsetUpdater)?.let { it.basePaddingTop = value } ?:
            setPaddingIfChanged(paddingLeft, value, paddingRight, paddingBottom)
}

fun View.getOriginalPaddingTop() = (insetUpdaters[this] as? PaddingInsetUpdater)?.basePaddingTop ?: paddingTop

// type 0 scales the view while pressed, type 1 fades it
fun View.setTouchListener(type: Int, soundEffect: Int) {
    // A non-negative effect index replaces the view's accessibility delegate, so a sound plays on
    // each TYPE_VIEW_CLICKED event.
    if (soundEffect >= 0) {
        accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    SupercellId.sharedServices.soundPlayer.playEffect(
                    if (soundEffect >= 0) {
                        // An index past the end of VALUES falls back to the first effect.
                        SoundPlayer.SoundEffect.VALUES.getOrElse(soundEffect) { SoundPlayer.SoundEffect.VALUES.first() }
                    } else {
                        SoundPlayer.SoundEffect.VALUES.first()
                    })
                }
            }
        }
    }

    if (type >= 0) {
        // Captured by the listener, so each call to this function tracks its own press. Types
        // other than 0 and 1 set the flag but do not animate.
        var pressed = false
        val context = context
        val scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressed = true
                    when (type) {
                        0 -> view.animate().scaleX(0.95f).scaleY(0.95f).setInterpolator(Easing.SWIFT_OUT)
                        .setDuration(180).start()
                        1 -> view.animate().alpha(0.50f).setInterpolator(Easing.DECELERATE)
                            .setDuration(100).start()
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (pressed) {
                        val slop = -scaledTouchSlop.toFloat()
                        with (event) {
                            // The view's bounds are widened by the touch slop on each side. With
                            // slop 8 and width 100, release happens at x < -8 or x >= 108. The
                            // pressed flag makes it fire only once per press.
                            if (x < slop || y < slop || x >= view.right - view.left + scaledTouchSlop || y >= view.bottom - view.top + scaledTouchSlop) {
                                pressed = false
                                when (type) {
                                    0 -> view.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(Easing.OVERSHOOT)
                                        .setDuration(120).start()
                                    1 -> view.animate().alpha(1.00f).setInterpolator(Easing.DECELERATE)
                                        .setDuration(100).start()
                                }
                            }
                        }
                    }
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    pressed = false
                    when (type) {
                        0 -> view.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(Easing.OVERSHOOT)
                                .setDuration(120).start()
                        1 -> view.animate().alpha(1.00f).setInterpolator(Easing.DECELERATE)
                                .setDuration(100).start()
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the view's own click and press
            // handling still runs.
            false
        }
    }
}

/**
 * Posted so that positions are read after pending layout. The view's window bottom is compared
 * with the scroll view's bottom minus padding, offset and a 4 dp margin.
 */
private fun ScrollView.updateToOffset(offset: Int, layoutView: View?) {
    layoutView?.apply {
        this@updateToOffset.post {
    //      array with x and y components
            val location0 = IntArray(2)
            getLocationInWindow(location0)
            val layoutViewBottomY = location0[1] + height
            this@updateToOffset.getLocationInWindow(location0)
            val scrollViewVisibleBottomY =
                    location0[1] + this@updateToOffset.height - this@updateToOffset.paddingBottom - offset - 4.dpToPx().toInt()
            // Example: view bottom 900 and visible bottom 800 give smoothScrollTo(0, 100), an
            // absolute position equal to the overlap.
            if (layoutViewBottomY > scrollViewVisibleBottomY) {
                this@updateToOffset.smoothScrollTo(0, layoutViewBottomY - scrollViewVisibleBottomY)
            }
        }
    }
}

/**
 * Same measurement as updateToOffset, but for a NestedScrollView, animated over 250 ms.
 */
private fun scrollNestedToOffset(offset: Int, view: View?, nsv: NestedScrollView) {
    view?.apply {
        nsv.post {
    //      array with x and y components
            val location0 = IntArray(2)
            getLocationInWindow(location0)
            val layoutViewBottomY = location0[1] + height
            nsv.getLocationInWindow(location0)
            val scrollViewVisibleBottomY =
                    location0[1] + nsv.height - nsv.paddingBottom - offset - 4.dpToPx().toInt()
            if (layoutViewBottomY > scrollViewVisibleBottomY) {
                with (nsv) {
                    // Deltas are taken from the current scroll, so it ends at x 0, y = overlap.
                    // Example: scrollY 40 and overlap 100 give a delta of 60.
                    smoothScrollBy(0 - scrollX, layoutViewBottomY - scrollViewVisibleBottomY - scrollY, 250)
                }
            }
        }
    }
}

/**
 * Does nothing unless the view's context is itself an Activity that has a focused view.
 */
fun NestedScrollView.scrollToFocus(offset: Int) =
        scrollNestedToOffset(offset = offset, view = (context as? Activity)?.currentFocus, nsv = this)

fun ScrollView.scrollToFocus(offset: Int) =
    updateToOffset(offset = offset, layoutView = (context as? Activity)?.currentFocus)

/**
 * Works only when the current background is a ColorDrawable. Its colour is reused, and the sizes
 * are given in dp and multiplied by density; shadowColor is passed unscaled.
 */
fun View.setRoundedColorBackground(radius: Float, differenceY: Float, shadowSize: Float, shadowColor: Float, paddingVertical: Float) {
    setLayerType(preferredLayerType(), null)
    (background as? ColorDrawable)?.color?.apply {
        background = ShadowDrawableFactory.createShadow(
                resources,
                this,
                radius * density,
                differenceY * density,
                shadowSize * density,
                shadowColor,
                paddingVertical * density)
    }
}

/**
 * Walks up through parents that are Views. It stops at the first RootFrameLayout, or returns null
 * on reaching a parent that is not a View.
 */
fun View.findRootFrameLayout(): RootFrameLayout? {
    var parentPtr: ViewParent? = parent

    while(parentPtr != null && parentPtr is View) {
        if (parentPtr is RootFrameLayout) {
            return parentPtr
        }

        parentPtr = (parentPtr as View).parent
    }

    return null
}

/**
 * Below API 28, insets is the part of this scroll view that reaches into the root's bottom system
 * inset, clamped to 0..bottomInset. On API 28 and above it is 0.
 */
fun ScrollView.scrollViewToShow(view0: View) {
    val insets = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        var insetSize = 0
        findRootFrameLayout()?.let { rootFrameLayout ->
            val rootFrameLayoutOnScreen = rootFrameLayout.frameOnScreen()
            val diff = frameOnScreen().bottom -
                    (rootFrameLayoutOnScreen.bottom - rootFrameLayout.systemWindowInsets.bottom)
            val bottomInset = rootFrameLayout.systemWindowInsets.bottom
            // Example: root bottom 2000 and inset 100 put the inset's top at 1900. A bottom at
            // 1950 gives 50, and a bottom at 2100 is clamped to 100.
            insetSize = (if (diff < 0) { 0 } else if (diff > bottomInset) { bottomInset } else { diff })
        }

        insetSize
    } else {
            0
        }

    // Posted so that window positions reflect pending layout. The scroll target is the absolute
    // overlap, as in updateToOffset.
    post {
//      array with x and y components
        val location0 = IntArray(2)
        view0.getLocationInWindow(location0)
        val layoutViewBottomY = location0[1] + view0.height
        getLocationInWindow(location0)
        val scrollViewVisibleBottomY =
                location0[1] + height - paddingBottom - insets - 4.dpToPx().toInt()
        if (layoutViewBottomY > scrollViewVisibleBottomY) {
            smoothScrollTo(0, layoutViewBottomY - scrollViewVisibleBottomY)
        }
    }
}

/**
 * Same inset calculation as scrollViewToShow, but it scrolls a NestedScrollView by a relative
 * delta.
 */
fun NestedScrollView.scrollNestedViewToShow(view0: View) {
    val insets = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        var insetSize = 0
        findRootFrameLayout()?.let { rootFrameLayout ->
            val rootFrameLayoutOnScreen = rootFrameLayout.frameOnScreen()
            val diff = frameOnScreen().bottom -
                    (rootFrameLayoutOnScreen.bottom - rootFrameLayout.systemWindowInsets.bottom)
            val bottomInset = rootFrameLayout.systemWindowInsets.bottom
            insetSize = (if (diff < 0) { 0 } else if (diff > bottomInset) { bottomInset } else { diff })
        }

        insetSize
    } else {
        0
    }

    post {
//      array with x and y components
        val location0 = IntArray(2)
        view0.getLocationInWindow(location0)
        val layoutViewBottomY = location0[1] + view0.height
        getLocationInWindow(location0)
        val scrollViewVisibleBottomY =
                location0[1] + height - paddingBottom - insets - 4.dpToPx().toInt()
        if (layoutViewBottomY > scrollViewVisibleBottomY) {
            // The delta is measured from the current scroll position, so the view ends at x 0, y =
            // overlap after 250 ms.
            smoothScrollBy(0 - scrollX, layoutViewBottomY - scrollViewVisibleBottomY - scrollY, 250)
        }
    }
}
