/*
 * Draws one drawable that slides along the view according to `progress`, horizontally or
 * vertically as the `android:orientation` attribute sets, and fades it out as `progress` goes from
 * 0 down to -0.5. `layoutIndicator` (run from `onSizeChanged` and when the drawable is swapped)
 * centres the drawable across the track and then places it along it. The `progress` setter and
 * layout-direction changes pass `Int.MIN_VALUE` instead, which keeps the current cross-axis bounds
 * and moves only the along-track position. All bounds are relative to the padded area, because
 * `onDraw` translates by the padding before drawing.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sellerex.id.R

internal class FlowPhaseIndicator @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null,
	defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr) {
	private var indicator: Drawable? = null
	private var rtl = false
	var progress = 0f
		set(progress) {
			field = progress

			indicator?.let {
				// Alpha is full for 0..1 and fades over -0.5..0; for example -0.25 gives (1 - 0.5)
				// * 255 = 127. Any other value, such as -0.8 or 1.2, hides the drawable.
				it.alpha = if (progress in 0f..1f) {
					255
				} else if (progress in -0.5f..0f) {
					// Fade out.
					((1f - progress * -2f) * 255f).toInt()
				} else {
					0
				}

				if (orientation == LinearLayout.VERTICAL) {
					// `Int.MIN_VALUE` tells the positioning methods to reuse the drawable's
					// current cross-axis bounds, so these bounds must already have been set by
					// `layoutIndicator`.
					positionVertically(height, it, Int.MIN_VALUE)
				} else {
					positionHorizontally(width, it, Int.MIN_VALUE)
				}
				invalidate()
			}
		}
	private var orientation = 0

	init {
		context.theme.obtainStyledAttributes(
			attrs,
			R.styleable.FlowPhaseIndicator,
			defStyleAttr,
			defStyleRes
		).apply {
			try {
				applyIndicator(getDrawable(R.styleable.FlowPhaseIndicator_indicator))
				orientation =
					getInteger(R.styleable.FlowPhaseIndicator_android_orientation, LinearLayout.HORIZONTAL)
			} finally {
				recycle()
			}
		}
		// Cached so that `onRtlPropertiesChanged` repositions only when the direction actually
		// flips.
		rtl = layoutDirection == LAYOUT_DIRECTION_RTL
	}

	private fun applyIndicator(drawable: Drawable?) {
		// Stays false when there was no previous drawable, as in `init`, so no layout pass runs
		// before the view has a size.
		var needUpdate = false

		// Remove continued callbacks to the old drawable.
		indicator?.let {
			if (it !== drawable) {
				it.callback = null
				needUpdate = true
			}
		}

		drawable?.let {
			it.callback = this
			if (Build.VERSION.SDK_INT >= 23 && canResolveLayoutDirection()) {
				it.layoutDirection = layoutDirection
			}
			indicator?.let { old ->
				if (needUpdate &&
					(it.intrinsicWidth != old.intrinsicWidth || it.intrinsicHeight != old.intrinsicHeight)
				) {
					// Only a swap to a drawable of a different intrinsic size can change what
					// `onMeasure` reports.
					requestLayout()
				}
			}
		}
		indicator = drawable
		invalidate()

		if (needUpdate) {
			layoutIndicator(width, height)
			drawable?.let { if (it.isStateful) it.state = drawableState }
		}
	}

	/**
	 * `dx` is the free travel length; for example, width 200 with no padding and a 40-wide
	 * drawable gives 160, so progress 0.5 puts the left edge at 80. With RTL, progress 0.25 is
	 * mirrored to 0.75, giving 120. The +0.5 rounds to the nearest pixel.
	 */
	fun positionHorizontally(width: Int, drawable: Drawable, top: Int) {
		val drawableWidth = drawable.intrinsicWidth
		val dx = width - paddingLeft - paddingRight - drawableWidth

		val drawableHeight = drawable.intrinsicHeight
		val dh: Int
		val dt = if (top == Int.MIN_VALUE) {
			dh = drawable.bounds.bottom
			drawable.bounds.top
		} else {
			dh = top + drawableHeight
			top
		}

		// Clamping keeps a fading (negative) progress parked at the start of the track.
		val w = progress.coerceIn(0f, 1f)
		val nextProgress = if (layoutDirection == LAYOUT_DIRECTION_RTL) 1f - w else w
		val ddx = (dx * nextProgress + 0.5f).toInt()

		drawable.setBounds(ddx, dt, drawableWidth + ddx, dh)
	}

	/**
	 * Vertical counterpart of `positionHorizontally`, without RTL mirroring; `left ==
	 * Int.MIN_VALUE` keeps the current left and right bounds.
	 */
	fun positionVertically(height: Int, drawable: Drawable, left: Int) {
		val drawableWidth = drawable.intrinsicWidth
		val dx: Int
		val dwidth = if (left == Int.MIN_VALUE) {
			dx = drawable.bounds.right
			drawable.bounds.left
		} else {
			dx = left + drawableWidth
			left
		}

		val drawableHeight = drawable.intrinsicHeight
		val dy = height - paddingTop - paddingBottom - drawableHeight

		val nextProgress = progress.coerceIn(0f, 1f)
		val ddy = (dy * nextProgress + 0.5f).toInt()

		drawable.setBounds(dwidth, ddy, dx, ddy + drawableHeight)
	}

	fun layoutIndicator(width: Int, height: Int) {
		if (orientation == LinearLayout.VERTICAL) {
			indicator?.let {
				val dx =
					(width - paddingLeft - paddingRight - it.intrinsicWidth) / 2
				positionVertically(height, it, dx)
			}
		} else {
			indicator?.let {
				val dx =
					(height - paddingTop - paddingBottom - it.intrinsicHeight) / 2
				positionHorizontally(width, it, dx)
			}
		}
	}

	override fun drawableStateChanged() {
		super.drawableStateChanged()

		indicator?.let {
			// `setState` returns true only when the new state changes the drawable's appearance,
			// so redraws happen only then.
			if (it.isStateful && it.setState(drawableState)) {
				@Suppress("DEPRECATION")
				invalidateDrawable(it)
			}
		}
	}

	override fun jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState()
		indicator?.jumpToCurrentState()
	}

	@Synchronized
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		indicator?.let {
			val saveCount = canvas.save()
			canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
			it.draw(canvas)
			canvas.restoreToCount(saveCount)
		}
	}

	@Synchronized
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The desired width is just the horizontal padding, so the width comes from the parent's
		// spec; the desired height fits the drawable plus padding.
		var measureHeight = indicator?.intrinsicHeight ?: 0
		val width = 0 + paddingLeft + paddingRight
		val height = measureHeight + paddingTop + paddingBottom
		setMeasuredDimension(
			resolveSizeAndState(width, widthMeasureSpec, 0),
			resolveSizeAndState(height, heightMeasureSpec, 0)
		)
	}

	override fun onRtlPropertiesChanged(layoutDirection: Int) {
		super.onRtlPropertiesChanged(layoutDirection)

		val newRtl = this.layoutDirection == LAYOUT_DIRECTION_RTL
		if (rtl != newRtl) {
			rtl = newRtl

			indicator?.let {
				if (orientation == LinearLayout.VERTICAL) {
					positionVertically(height, it, Int.MIN_VALUE)
				} else {
					positionHorizontally(width, it, Int.MIN_VALUE)
				}
				invalidate()
			}
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		layoutIndicator(w, h)
	}

	override fun verifyDrawable(who: Drawable): Boolean {
		// Required so that invalidations from the drawable, which has this view as its callback,
		// are accepted.
		return who === indicator || super.verifyDrawable(who)
	}
}
