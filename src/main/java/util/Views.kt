/*
 * Thin forwards for keyboard, rounding, region-drawable, scroll and button-dimming helpers. The
 * keyboard helper exists both as a plain function, named hideKeyboardOf for Java callers, and as
 * an Activity extension.
 */
package util

import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import app.account.ui.getRegionDrawable as regionDrawableOf
import app.account.ui.scrollNestedViewToShow as scrollToShow
import app.account.ui.setTextDimmed as setDimmed
import kotlin.math.roundToInt

// The view helpers of app.account.ui under the names and forms that this package's importers use.

@JvmName("hideKeyboardOf")
fun hideKeyboard(activity: Activity) = app.util.hideKeyboard(activity)

fun Activity.hideKeyboard() = app.util.hideKeyboard(this)

/**
 * Rounds to the nearest int with halves going up, so 1.5f gives 2; NaN throws.
 */
fun Float.roundToPx(): Int = roundToInt()

fun getRegionDrawable(regionCode: String, allBitmap: Drawable?, resources: Resources?): Drawable? =
    regionDrawableOf(regionCode, allBitmap, resources)

fun NestedScrollView.scrollNestedViewToShow(view: View) = scrollToShow(view)

fun AppCompatButton.setTextDimmed(dimmed: Boolean) = setDimmed(dimmed)
