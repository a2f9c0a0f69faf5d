package animation

import android.view.animation.LinearInterpolator
import j0.b_2

object Easing {
    val EASE_IN_OUT = b_2.a(0.42f, 0f, 0.58f, 1f)
    val FAST_OUT_SLOW_IN = b_2.a(0.7f, 0f, 0.3f, 1f)
    val DECELERATE = b_2.a(0f, 0f, 0.2f, 1f)
    val SWIFT_OUT = b_2.a(0.6f, 0.62f, 0f, 1f)
    val LINEAR_OUT = b_2.a(0f, 1f, 0f, 1f)
    val OVERSHOOT = b_2.a(0.6f, 3.5f, 0.55f, 1f)
    val ANTICIPATE_OVERSHOOT = b_2.a(0.6f, 1.7f, 0.55f, 1f)
    /**
     * LINEAR is a platform interpolator, the only entry not built through b_2.
     */
    val LINEAR = LinearInterpolator()
}
