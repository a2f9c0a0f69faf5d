/*
 * Image button that works as a checkable box; its state lives in checked, is drawn by a
 * CheckMarkDrawable and is exposed through drawable state, accessibility and saved instance state.
 * Every change goes through applyChecked. It cancels any running indicator animation, animates the
 * mark in or out or sets it at once, refreshes drawable state and may notify the listener. Clicks
 * toggle through setChecked, which animates and notifies; updateChecked lets callers choose both.
 */
package com.sellerex.id.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.sellerex.id.R
import utils.setRoundedColorBackground

class Checkbox : AppCompatImageButton, Checkable {

    /**
     * The default style attribute comes from the AppCompat image button style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, androidx.appcompat.R.attr.imageButtonStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var checked: Boolean = false
    private var checkedChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Initialized before the init block runs, so init can install it as the image.
     */
    private val indicator = CheckMarkDrawable(context)

    init {
        // Reports checkability and the current state to accessibility services.
        ViewCompat.setAccessibilityDelegate(
                this,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
                        super.onInitializeAccessibilityEvent(host, event)
                        event.isChecked = checked
                    }

                    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.isCheckable = true
                        info.isChecked = checked
                    }
                }
        )
        this.setImageDrawable(indicator)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setBackgroundResource(R.color.gray95)
        // Sets the initial unchecked look without animation or a listener call.
        applyChecked(checked, false, false)
        setRoundedColorBackground(
                insetSpacing = 0f,
                alphaMult = 1f,
                shadowAlphaMult = 1f,
                highlightThickness = 0.1f,
                elevation = 8f,
        )
    }

    /**
     * Applies the state even when it is unchanged. Checking makes the mark fully opaque and runs a
     * 0 to 1 progress animation over 250 ms. Unchecking fades alpha from its current value to 0
     * over 200 ms. Without animation, progress goes to 1 and alpha to 255 or 0.
     */
    fun applyChecked(newChecked: Boolean, animate: Boolean, notify: Boolean) {
        checked = newChecked
        // Cancelling first keeps an earlier animator from updating the indicator after the new
        // state is set.
        indicator.animator?.cancel()
        indicator.animator = null
        indicator.checked = newChecked

        if (animate) {
            if (newChecked) {
                indicator.animatedAlpha = 255
                indicator.updateColor()
                indicator.animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 250
                    addUpdateListener(CheckMarkProgressListener(indicator))
                    start()
                }
            } else {
                // Starting from the current alpha lets a mark that is only partly shown fade out
                // from where it is.
                indicator.animator = ValueAnimator.ofInt(indicator.animatedAlpha, 0).apply {
                    duration = 200
                    addUpdateListener(CheckMarkAlphaListener(indicator))
                    start()
                }
            }
        } else {
            indicator.setProgress(1f)
            indicator.animatedAlpha = if (indicator.checked) 255 else 0
            indicator.updateColor()
            indicator.invalidateSelf()
        }
        // Rebuilds drawable state, so onCreateDrawableState adds or drops state_checked.
        refreshDrawableState()

        if (notify) {
            checkedChangeListener?.invoke(newChecked)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        }
    }

    /**
     * Skips the work when the state already equals newChecked.
     */
    fun updateChecked(newChecked: Boolean, animate: Boolean, notify: Boolean) {
        if (checked != newChecked) {
            applyChecked(newChecked, animate, notify)
        }
    }

    /**
     * Returns the drawable held inside the wrapper that setBackgroundDrawable installs, or the
     * wrapper itself when it holds none.
     */
    override fun getBackground(): Drawable {
        return when (val bg = super.getBackground()) {
            is InsetDrawableWrapper -> bg.drawable ?: bg
            else -> bg
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (checked) {
            // Asks for extra slots so that the checked state fits into the merged array.
            mergeDrawableStates(super.onCreateDrawableState(extraSpace + DRAWABLE_STATE_CHECKED.size), DRAWABLE_STATE_CHECKED)
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    /**
     * Expects the Bundle built by onSaveInstanceState; it restores the state silently before
     * passing the saved parent state on.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable) {
        val ss = parcelable as Bundle
        applyChecked(ss.getBoolean("checked"), false, false)
        super.onRestoreInstanceState(ss.getParcelable("super_state"))
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        return Bundle().apply {
            putBoolean("checked", checked)
            putParcelable("super_state", superState)
        }
    }

    /**
     * Toggles before the parent runs click listeners, so they see the new state.
     */
    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        // Wraps every background, including those set through setBackground or
        // setBackgroundResource, in an inset built from the padding at the time of the call.
        super.setBackgroundDrawable(InsetDrawableWrapper(background, paddingLeft, paddingTop, paddingRight, paddingBottom))
    }

    override fun setChecked(newChecked: Boolean) {
        if (checked != newChecked) {
            applyChecked(newChecked, true, true)
        }
    }

    fun setOnCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        checkedChangeListener = listener
    }

    /**
     * Goes through setChecked, so a toggle is animated and notifies the listener.
     */
    override fun toggle() {
        isChecked = !checked
    }

    companion object {
        val DRAWABLE_STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
