/*
 * Puts a loaded bitmap into an AvatarView as its portrait and removes the background, doing
 * nothing if the view has already been collected.
 */
package com.sellerex.id.view

import android.graphics.Bitmap
import java.lang.ref.WeakReference

class ImageLoadCallback(private val reference: WeakReference<AvatarView>) : (Bitmap) -> (Unit) {

    override fun invoke(bmp: Bitmap) {
        reference.get()?.apply {
            currentImage = bmp
            currentBackground = null
            invalidate()
        }
    }
}
