package com.sellerex.id.view

import android.animation.TypeEvaluator

/**
 * Never interpolates: it always returns one of the two values unchanged.
 */
internal object DiscreteEvaluator : TypeEvaluator<Any> {

    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any? {
        // e.g. over 1000 ms the end value shows from 62.5 ms to 687.5 ms.
        return if (fraction >= 0.0625f && fraction <= 0.6875f) {
            // the end value between 1/16 and 11/16 of the animation
            endValue
        } else {
            // the start value before and after that
            startValue
        }
    }

}
