/*
 * Forwards to the app.settings background; the import alias keeps this same-named extension from
 * calling itself.
 */
package app.styling

import android.view.View
import app.settings.applyContainerBackground as applyRowBackground

fun View.applyContainerBackground(roundTop: Boolean, roundBottom: Boolean, topMargin: Int, bottomMargin: Int) =
    applyRowBackground(roundTop, roundBottom, topMargin, bottomMargin)
