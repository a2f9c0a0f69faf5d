/*
 * Exposes the image helper for a rounded background as an ImageView extension in this package.
 */
package graphics

import android.widget.ImageView
import app.account.ui.setRoundedBackground as setImageBackground

fun ImageView.setRoundedBackground(color: Int, radius: Float, dy: Float, padding: Float) = setImageBackground(color, radius, dy, padding)
