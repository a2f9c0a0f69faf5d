/*
 * Holds shared animation interpolators as single values. Each PathInterpolatorCompat entry is a
 * cubic Bézier curve from (0,0) to (1,1), and its four arguments are the x and y of its two
 * control points.
 */
package animation

import android.view.animation.LinearInterpolator
import androidx.core.view.animation.PathInterpolatorCompat

object Easing {
    val EASE_IN_OUT = PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f)
    val FAST_OUT_SLOW_IN = PathInterpolatorCompat.create(0.7f, 0f, 0.3f, 1f)
    val DECELERATE = PathInterpolatorCompat.create(0f, 0f, 0.2f, 1f)
    val SWIFT_OUT = PathInterpolatorCompat.create(0.6f, 0.62f, 0f, 1f)
    val LINEAR_OUT = PathInterpolatorCompat.create(0f, 1f, 0f, 1f)
    /**
     * A control-point y above 1 makes the output rise past 1 before it settles there. For example,
     * the curve reaches about 1.81 at parameter 0.5.
     */
    val OVERSHOOT = PathInterpolatorCompat.create(0.6f, 3.5f, 0.55f, 1f)
    val ANTICIPATE_OVERSHOOT = PathInterpolatorCompat.create(0.6f, 1.7f, 0.55f, 1f)
    /**
     * LINEAR is a platform interpolator, the only entry not built through PathInterpolatorCompat.
     */
    val LINEAR = LinearInterpolator()
}
