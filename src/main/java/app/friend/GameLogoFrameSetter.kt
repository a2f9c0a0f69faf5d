/*
 * Passes a screen rectangle to the overlay as its game logo frame.
 */
package app.friend

import android.graphics.Rect

internal object GameLogoFrameSetter: (VideoLogoView, Rect) -> Unit{
    override fun invoke(view: VideoLogoView, frame: Rect) {
        view.setGameLogoFrameOnScreen(frame)
    }
}
