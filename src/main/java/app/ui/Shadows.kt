/*
 * Gives any view the account screens' shadow, FULL unless a position is passed.
 */
package app.ui

import android.view.View
import app.icons.ShadowBitmapCache
import app.account.ui.setShadowPosition

fun View.applyShadow(position: ShadowBitmapCache.ShadowPosition = ShadowBitmapCache.ShadowPosition.FULL) = setShadowPosition(position)
