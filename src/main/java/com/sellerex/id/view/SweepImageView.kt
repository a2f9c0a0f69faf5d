/*
 * Draws the image keyed NewAppIcon.png under a looping light sweep and an edge glow. The
 * constructor builds the children in draw order (icon, a masked glow layer, then the sweep image)
 * and prepares three animators that last 3000 ms and restart forever. startAnimations plays them
 * together as one AnimatorSet. The set is created only while the view is attached and shown, and
 * it is cancelled and dropped when the view is detached or hidden, so a non-null animatorSet means
 * the animation is running.
 */
package com.sellerex.id.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import assets.setSrcKey
import com.sellerex.id.R
import utils.ActivityUtils

class SweepImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : MaskedFrameLayout(context, attrs, defStyleAttr) {
    private val translationAnimator: ObjectAnimator
    private val scaleAnimator: ObjectAnimator
    private val rotationAnimator: ObjectAnimator

    private var animatorSet: AnimatorSet? = null

    private fun startAnimations() {
        animatorSet = AnimatorSet().apply {
            playTogether(this@SweepImageView.translationAnimator, this@SweepImageView.scaleAnimator,
                    this@SweepImageView.rotationAnimator)
        }.also { it.start() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The null check stops a second set from starting if onVisibilityChanged already started
        // one.
        if (animatorSet == null && isShown) {
            startAnimations()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.cancel()
        animatorSet = null
    }

    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val visible = isShown
        // Acts only when "running" and "shown" disagree: a hidden ancestor becoming visible starts
        // the set, and hiding it cancels the set.
        if ((animatorSet != null) != visible) {
            if (visible) {
                startAnimations()
            } else {
                animatorSet?.cancel()
                animatorSet = null
            }
        }
    }

    init {
        val iconView = ImageView(context)
        val sweepView = ImageView(context)
        val glowMask = MaskedFrameLayout(context)
        val glowView = ImageView(context)

        val size = context.resources.getDimensionPixelSize(R.dimen.connected_game_icon_size)

        // Set app icon
        setMaskKey("NewAppIcon.png")
        addView(iconView)
        iconView.setSrcKey("NewAppIcon.png", true)

        // Set mini glow
        addView(glowMask)
        glowMask.setMaskKey("NewAppIcon_edge_glow_mask.png")
        // The glow is centered and 1.3 times the icon size, so a size of 100 px gives a 130 x 130
        // px glow.
        glowMask.addView(glowView,
                FrameLayout.LayoutParams(ActivityUtils.roundToInt(1.3 * size), ActivityUtils.roundToInt(1.3 * size), Gravity.CENTER))

        glowView.setImageResource(R.drawable.new_game_edge_glow)

        // Set sweep
        sweepView.setImageResource(R.drawable.new_game_sweep)
        sweepView.rotation = 20f
        // The sweep strip is half the icon size wide and twice its height, tilted 20 degrees.
        addView(sweepView, FrameLayout.LayoutParams(size / 2, size * 2, Gravity.CENTER))

        // Animate sweep
        translationAnimator = ObjectAnimator.ofFloat(sweepView, "translationX", -size * 2.2f, size * 2.2f)
        // The sweep moves from 2.2 icon sizes left of center to 2.2 right of it while narrowing to
        // 30 percent width, so it starts and ends well outside the icon's width.
        translationAnimator.interpolator = LinearInterpolator()
        // All three animators share this 3000 ms duration and the RESTART mode, so they stay in
        // step across repeats.
        translationAnimator.duration = 3000
        translationAnimator.repeatCount = ObjectAnimator.INFINITE
        translationAnimator.repeatMode = ObjectAnimator.RESTART
        scaleAnimator = ObjectAnimator.ofFloat(sweepView, "scaleX", 1f, 0.3f)
        scaleAnimator.interpolator = LinearInterpolator()
        scaleAnimator.duration = 3000
        scaleAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleAnimator.repeatMode = ObjectAnimator.RESTART

        // Animate glow
        rotationAnimator = ObjectAnimator.ofFloat(glowView, "rotation", 360f, 360f, 0f, 0f)
        // The four evenly spaced keyframes hold the glow at 360 degrees for the first 1000 ms,
        // turn it back to 0 over the next 1000 ms, and hold it there for the last 1000 ms.
        rotationAnimator.interpolator = LinearInterpolator()
        rotationAnimator.duration = 3000
        rotationAnimator.repeatCount = ObjectAnimator.INFINITE
        rotationAnimator.repeatMode = ObjectAnimator.RESTART
    }
}
