/*
 * Passes a font resource id to the imported loader and returns its typeface, or null.
 */
package app.util

import android.content.Context
import android.graphics.Typeface
import app.account.ui.loadFont as loadFontOf

fun Context.loadFont(font: Int): Typeface? = loadFontOf(font)
