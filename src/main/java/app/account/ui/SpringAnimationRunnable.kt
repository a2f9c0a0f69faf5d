/*
 * Springs the launcher's view scale on both axes back to 1 with two independent animations, each
 * with damping 0.5 and stiffness 500, so the scale overshoots before settling.
 */
package app.account.ui

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

internal class SpringAnimationRunnable(private val owner: DelayedSpringLauncher) : Runnable {
	override fun run() {
		SpringAnimation(this.owner.view, DynamicAnimation.SCALE_X, 1f).apply {
			spring.apply {
				setDampingRatio(0.5f)
				setStiffness(500f)
			}
		}.start()
		SpringAnimation(this.owner.view, DynamicAnimation.SCALE_Y, 1f).apply {
			spring.apply {
				setDampingRatio(0.5f)
				setStiffness(500f)
			}
		}.start()
	}
}
