package app.util

object MathUtils {
    /** (a - b) * t + c: with c = b, the value t of the way from b to a. */
    fun interpolate(a: Float, b: Float, t: Float, c: Float): Float = (a - b) * t + c
}
