/*
 * Runs when the overlay animation completes: restores the icon, posts a logo redraw and completes
 * errorSignal so job can finish.
 */
package app.friend

import com.sellerex.id.ui.game.GameFragment
import java.lang.ref.WeakReference

internal class ResetFragmentAction(val reference: WeakReference<GameFragment>, val videoLogo: VideoLogoView) : (GameRevealTransition) -> Unit{
    override fun invoke(transition: GameRevealTransition) {
        reference.get()?.setIconAlpha(1f)
        videoLogo.post(ShowIdLogoRunnable(this))

        transition.errorSignal.complete(Unit)
    }

}
