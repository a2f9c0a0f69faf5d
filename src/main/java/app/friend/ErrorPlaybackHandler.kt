/*
 * Runs when the reveal job fails: releases the player, restores the game icon's opacity if the
 * fragment is still alive, and posts a logo-frame redraw to the overlay.
 */
package app.friend

import android.media.MediaPlayer
import com.sellerex.id.ui.game.GameFragment
import java.lang.ref.WeakReference

internal class ErrorPlaybackHandler(val mediaPlayer: MediaPlayer, val reference: WeakReference<GameFragment>, val videoLogo: VideoLogoView) :(Exception) -> Unit {

    override fun invoke(exception: Exception) {
        mediaPlayer.release()

        reference.get()?.setIconAlpha(1f)

        videoLogo.post(ShowLogoFrameRunnable(this))

    }

}
