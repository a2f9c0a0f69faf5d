/*
 * Resolves a color resource id to its ARGB value through ContextCompat.
 */
package compat

import android.content.Context
import androidx.core.content.ContextCompat

fun Context.resolveColor(color: Int): Int = ContextCompat.getColor(this, color)
