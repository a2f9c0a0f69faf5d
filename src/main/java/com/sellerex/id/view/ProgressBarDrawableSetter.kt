/*
 * Receives a loaded drawable. The bar is held weakly, so nothing happens if it has been collected;
 * otherwise the drawable and tag go to ProgressBar.setDrawable, and the location is ignored.
 */
package com.sellerex.id.view

import android.graphics.drawable.Drawable
import app.image2.AssetLocation
import java.lang.ref.WeakReference

internal class ProgressBarDrawableSetter(
        private val tag: String,
        private val barRef: WeakReference<ProgressBar>
    ) : (Drawable, AssetLocation) -> Unit {

    override fun invoke(drawable: Drawable, location: AssetLocation) {
        val bar = barRef.get()
        if (bar != null) {
            ProgressBar.setDrawable(bar, drawable, tag)
        }
    }

}
