package app.util

import display.Screen
import kotlin.math.roundToInt

/** The screen's pixels per dp. */
val density: Float
    get() = Screen.density

/** This many dp, in pixels. */
val Int.dp: Float
    get() = this * density

fun Int.dp(): Float = this * density

@JvmName("dpOf")
fun dp(value: Int): Float = value * density

val Int.dpToPx: Float
    get() = this * density

fun Int.dpToPx(): Float = this * density

@JvmName("dpToPxOf")
fun dpToPx(value: Int): Float = value * density

fun dpToFloat(value: Int): Float = value * density

/** A pixel size, rounded to whole pixels. */
@JvmName("roundPxOf")
fun roundPx(pixels: Float): Int = pixels.roundToInt()

fun Float.roundPx(): Int = roundToInt()

val Float.px: Int
    get() = roundToInt()

fun Float.px(): Int = roundToInt()

val Float.pxI: Int
    get() = roundToInt()

val Float.toPixels: Int
    get() = roundToInt()
