/*
 * Lays out a centred row of square image views, one per pass, with as many squares as `count` asks
 * for but no more than fit the padded width. Each square's side is the padded height. Changes to
 * `spacing` or `count`, and resizes, call `updatePasses`, which adds, removes or resizes children
 * and resets their margins so that spacing appears only between neighbouring passes. `srcKey`
 * applies one image key to every pass.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import image.setSrcKey
import ui.getMarginLayoutParams
import kotlin.math.min

internal class PassesView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null,
	defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	var srcKey: String? = null
		set(srcKey) {
			if (field != srcKey) {
				field = srcKey

				// Setting null leaves the current images in place.
				if (srcKey != null) {
					for (view in passViews) {
						view.setSrcKey(srcKey)
					}
				}
			}
		}
	var spacing = 0
		set(spacing) {
			if (field != spacing) {
				field = spacing
				updatePasses()
			}
		}

	var count = 0
		set(count) {
			if (field != count) {
				field = count
				updatePasses()
			}
		}

	init {
		gravity = Gravity.CENTER
		orientation = HORIZONTAL
	}

	private val passViews: List<ImageView>
		get() = (0 until childCount).mapNotNull(::getChildAt).filterIsInstance<ImageView>()

	private fun updatePasses() {
		val passHeight = height - paddingTop - paddingBottom
		val w = width - paddingLeft - paddingRight
		// Adding one spacing to the width accounts for there being no gap after the last square.
		// For example, width 100, height 20 and spacing 10 give 110 / 30 = 3 squares, using 3 * 20
		// + 2 * 10 = 80 pixels.
		val viewCount = if (passHeight <= 0 || w <= 0) 0 else (w + spacing) / (passHeight + spacing)
		val passCount = min(count, viewCount)

		val passes = passViews
		if (passes.size < passCount) {
			// The existing passes are no longer last, so each gets its right margin back.
			passes.forEachIndexed { index, pass ->
				pass.applyMargins(index == 0, false)
			}

			(passes.size until passCount).forEach { index ->
				val pass = ImageView(context)
				pass.layoutParams = LayoutParams(passHeight, passHeight)
				pass.applyMargins(index == 0, index == passCount - 1)
				pass.scaleType = ImageView.ScaleType.FIT_CENTER
				addView(pass)

				srcKey?.let {
					pass.setSrcKey(it, true)
				}
			}

			// Make sure the pass view are correctly measured.
			measure(
				MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
			)
			// The exact re-measure and this layout at the current bounds position the newly added
			// children right away.
			layout(left, top, right, bottom)
		} else if (passes.size > passCount) {
			// Remove passes beyond the possible number for pass count.
			passes.drop(passCount).forEach(::removeView)
			// Recomputes margins so that the new last pass has no right margin.
			passes.take(passCount).forEachIndexed { index, pass ->
				pass.applyMargins(index == 0, index == passCount - 1)
			}
		} else {
			// Same count: for example, after a height change, only the square size and the margins
			// are updated.
			passes.forEachIndexed { index, pass ->
				pass.layoutParams = pass.layoutParams.apply {
					width = passHeight
					height = passHeight
				}
				pass.applyMargins(index == 0, index == passCount - 1)
			}
		}
	}

	private fun ImageView.applyMargins(first: Boolean, last: Boolean) {
		getMarginLayoutParams(this)?.let {
			// Half the spacing on each inner side adds up to `spacing` between neighbours; for
			// example, 10 gives 5 + 5, while an odd spacing loses 1 to integer division.
			it.leftMargin = if (first) 0 else spacing / 2
			it.rightMargin = if (last) 0 else spacing / 2
			layoutParams = it
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		updatePasses()
	}
}
