/*
 * Gives views the account rows' shadow, FULL by default; the alias keeps the call from reaching
 * itself.
 */
package app.shadow

import android.view.View
import app.icons.ShadowBitmapCache
import app.account.ui.setShadowPosition as setRowShadow

fun View.setShadowPosition(position: ShadowBitmapCache.ShadowPosition = ShadowBitmapCache.ShadowPosition.FULL) = setRowShadow(position)
