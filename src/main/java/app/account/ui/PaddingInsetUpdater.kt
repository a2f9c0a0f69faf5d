/*
 * Pads a view by its original padding plus the part of each chosen system window inset that
 * overlaps an inset parent, and scrolls focus into view when the bottom padding grows. On attach
 * it records the view, any ScrollView or NestedScrollView cast of it, the ancestor with
 * insetParentId (or the view itself) and the view to pad, and it captures the base paddings once.
 * Detach clears the view references but keeps those bases, so reattaching does not add padding
 * twice. applyInsets returns early until all these fields and the root are set.
 */
package app.account.ui

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

internal class PaddingInsetUpdater(
	private val insetFlags: Int,
	private val force: Boolean,
	private val insetParentId: Int,
) : RootAttachListener() {
	private var attachedView: View? = null
	private var scrollView: ScrollView? = null
	private var nestedScrollView: NestedScrollView? = null
	private var insetParentView: View? = null
	private var paddedView: View? = null
	private var _basePaddingTop: Int? = null
	var basePaddingTop
		get() = this._basePaddingTop
		set(value) {
			this._basePaddingTop = value
		}
	private var _basePaddingLeft: Int? = null
	private var _basePaddingRight: Int? = null
	private var _basePaddingBottom: Int? = null

	override fun applyInsets(systemWindowInsets: Rect) {
		val insetParentView = this.insetParentView ?: return
		val paddedView = this.paddedView ?: return
		val basePaddingTop = this._basePaddingTop ?: return
		val basePaddingLeft = this._basePaddingLeft ?: return
		val basePaddingRight = this._basePaddingRight ?: return
		val basePaddingBottom = this._basePaddingBottom ?: return
		val hostView = this.root ?: return
		// With force set, both frames are empty rects at the origin, so each enabled side gets the
		// full inset.
		val hostFrame = if (this.force) Rect() else ViewUtils.frameOnScreen(hostView)
		val insetFrame = if (this.force) hostFrame else ViewUtils.frameOnScreen(insetParentView)
		// The horizontal flags swap sides in right-to-left layouts.
		val leftFlag = if (ViewCompat.getLayoutDirection(hostView) == ViewCompat.LAYOUT_DIRECTION_RTL) 32 else 16
		val rightFlag = if (ViewCompat.getLayoutDirection(hostView) == ViewCompat.LAYOUT_DIRECTION_RTL) 8 else 4

		// Bits used: 1 is top and 2 is bottom; left and right are 16 and 4, or 32 and 8 under RTL.
		val paddingLeft = if (this.insetFlags and leftFlag == leftFlag) {
			(hostFrame.left + systemWindowInsets.left - insetFrame.left)
				.let { if (it < 0) 0 else minOf(it, systemWindowInsets.left) }
		} else {
			0
		} + basePaddingLeft

		// Each side takes the inset minus how far the inset parent already sits inside the host,
		// clamped to 0..inset. For example, top inset 24 with host top 0 and parent top 10 gives
		// 14, and parent top 30 gives 0.
		val paddingTop = if (this.insetFlags and 1 == 1) {
			(hostFrame.top + systemWindowInsets.top - insetFrame.top)
				.let { if (it < 0) 0 else minOf(it, systemWindowInsets.top) }
		} else {
			0
		} + basePaddingTop

		val paddingRight = if (this.insetFlags and rightFlag == rightFlag) {
			(insetFrame.right - (hostFrame.right - systemWindowInsets.right))
				.let { if (it < 0) 0 else minOf(it, systemWindowInsets.right) }
		} else {
			0
		} + basePaddingRight

		val paddingBottom = if (this.insetFlags and 2 == 2) {
			(insetFrame.bottom - (hostFrame.bottom - systemWindowInsets.bottom))
				.let { if (it < 0) 0 else minOf(it, systemWindowInsets.bottom) }
		} else {
			0
		} + basePaddingBottom

		// This is compared before the update, so scrolling happens only when the new bottom
		// padding exceeds the current one.
		val addedPadding = paddingBottom > paddedView.paddingBottom
		ViewUtils.setPaddingIfChanged(
			paddedView,
			paddingLeft,
			paddingTop,
			paddingRight,
			paddingBottom,
		)

		if (addedPadding) {
			// When a child of the scroll view is padded rather than the scroll view itself,
			// paddingBottom is passed as the minimum bottom padding; otherwise 0 is passed.
			if (paddedView != this.attachedView) {
				this.scrollView?.let {
					ViewUtils.scrollToFocus(
						scrollView = it,
						minimumBottomPadding = paddingBottom,
					)
				}
				this.nestedScrollView?.let {
					ViewUtils.scrollNestedToFocus(
						scrollView = it,
						minimumBottomPadding = paddingBottom,
					)
				}
			} else {
				this.scrollView?.let {
					ViewUtils.scrollToFocus(
						scrollView = it,
						minimumBottomPadding = 0,
					)
				}
				this.nestedScrollView?.let {
					ViewUtils.scrollNestedToFocus(
						scrollView = it,
						minimumBottomPadding = 0,
					)
				}
			}
		}
	}

	override fun onViewAttachedToWindow(v: View) {
		this.attachedView = v
		this.scrollView = v as? ScrollView
		this.nestedScrollView = v as? NestedScrollView
		// Walks up through View parents to the first one with insetParentId; an id of 0 or less,
		// or no match, falls back to v.
		this.insetParentView = if (this.insetParentId > 0) {
			var insetParentView: View? = null
			var parent = v.parent
			while (parent is View) {
				if (parent.id == this.insetParentId) {
					insetParentView = parent
					break
				}
				parent = (parent as View).parent
			}
			insetParentView
		} else {
			null
		} ?: v

		// Before API 28 the padding goes on the scroll view's content.
		val paddedView = (if (Build.VERSION.SDK_INT < 28) this.scrollView else null)
			?.getChildAt(0) ?: v
		this.paddedView = paddedView
		// The elvis keeps the first captured bases, so padding added by applyInsets is not taken
		// as a new base on reattach.
		this._basePaddingTop = this._basePaddingTop ?: paddedView.paddingTop
		this._basePaddingLeft = this._basePaddingLeft ?: paddedView.paddingLeft
		this._basePaddingRight = this._basePaddingRight ?: paddedView.paddingRight
		this._basePaddingBottom = this._basePaddingBottom ?: paddedView.paddingBottom
		super.onViewAttachedToWindow(v)
	}

	override fun onViewDetachedFromWindow(v: View) {
		this.attachedView = null
		this.scrollView = null
		this.nestedScrollView = null
		this.insetParentView = null
		this.paddedView = null
		super.onViewDetachedFromWindow(v)
	}

	/**
	 * Equality and the hash use only the configuration, not the attached state. For example, flags
	 * 3, force true and id 0 hash to (3*31+1)*31 = 2914.
	 */
	override fun equals(other: Any?): Boolean = this === other || (
		other is PaddingInsetUpdater
			&& this.insetFlags == other.insetFlags
			&& this.force == other.force
			&& this.insetParentId == other.insetParentId
	)

	override fun hashCode(): Int {
		var result = this.insetFlags
		result = 31 * result + (if (this.force) 1 else 0)
		result = 31 * result + this.insetParentId
		return result
	}

	override fun toString(): String = "PaddingInsetUpdater(insetFlags=${this.insetFlags}, force=${this.force}, insetParent=${this.insetParentId})"
}
