/*
 * Holds a game texture's next bitmap, or null, set through a two-argument function call.
 */
package app.friend

import android.graphics.Bitmap

object BitmapSetter : Function2<VideoLogoView.LogoRenderer.GameTexture, Bitmap?, Unit> {
    override fun invoke(texture: VideoLogoView.LogoRenderer.GameTexture, bitmap: Bitmap?) {
        texture.newBitmap = bitmap
    }
}
