/*
 * Lets callers pass the view as the first argument to this package's view extensions. Each method
 * forwards its arguments unchanged to one extension function and returns its result, so the object
 * keeps no state and needs no order of calls. A change to an extension's parameters has to be made
 * here as well.
 */
package app.account.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView

/**
 * The view helpers of ViewUtils.kt, called with the view as their first argument.
 */
object ViewUtils {
    fun runAfterLayout(view: View, action: () -> Unit) = view.afterLaidOut(action)

    fun setTextDimmed(button: AppCompatButton, dimmed: Boolean) = button.setTextDimmed(dimmed)

    fun getMarginLayoutParams(view: View): ViewGroup.MarginLayoutParams? = view.marginLayoutParams

    /**
     * Returns the same as getMarginLayoutParams, since both read the one marginLayoutParams
     * property.
     */
    fun marginLayoutParams(view: View): ViewGroup.MarginLayoutParams? = view.marginLayoutParams

    fun frameOnScreen(view: View): Rect = view.frameOnScreen()

    fun setEndMargin(view: View, margin: Int) = view.setEndMargin(margin)

    fun scrollViewToShow(scrollView: ScrollView, view: View) = scrollView.scrollViewToShow(view)

    fun scrollNestedViewToShow(scrollView: NestedScrollView, view: View) = scrollView.scrollNestedViewToShow(view)

    fun relayout(view: View) = view.relayout()

    /**
     * Returns preferredLayerType under this name, not the view's own getLayerType.
     */
    fun getLayerType(view: View): Int = view.preferredLayerType()

    /**
     * getTopPadding and getOriginalPaddingTop read through the same extension, and the two setters
     * write through the same one, so each pair is interchangeable.
     */
    fun getTopPadding(view: View): Int = view.getOriginalPaddingTop()

    fun setTopPadding(view: View, value: Int) = view.setOriginalPaddingTop(value)

    fun getOriginalPaddingTop(view: View): Int = view.getOriginalPaddingTop()

    fun setOriginalPaddingTop(view: View, value: Int) = view.setOriginalPaddingTop(value)

    fun setPaddingEnd(view: View, paddingEnd: Int) = view.setPaddingEnd(paddingEnd)

    fun setPaddingIfChanged(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setPaddingIfChanged(left, top, right, bottom)

    fun setPaddingInsets(view: View, insetFlags: Int, reportBackground: Boolean, parentId: Int) =
        view.setPaddingInsetUpdater(insetFlags, reportBackground, parentId)

    fun scrollToFocus(scrollView: ScrollView, minimumBottomPadding: Int) = scrollView.scrollToFocus(minimumBottomPadding)

    /**
     * Shares the extension name scrollToFocus with the method above; Kotlin picks the
     * NestedScrollView form by the receiver's type.
     */
    fun scrollNestedToFocus(scrollView: NestedScrollView, minimumBottomPadding: Int) = scrollView.scrollToFocus(minimumBottomPadding)

    fun setTouchFeedback(view: View, type: Int, soundEffect: Int) = view.setTouchListener(type, soundEffect)

    fun setRoundedColorBackground(view: View, radius: Float, differenceY: Float, shadowSize: Float, shadowColor: Float, paddingVertical: Float) =
        view.setRoundedColorBackground(radius, differenceY, shadowSize, shadowColor, paddingVertical)
}
