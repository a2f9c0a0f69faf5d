/*
 * Plays a full-screen reveal video over the activity during a back-stack transition. It opens the
 * first usable video for the current orientation, hides the tapped view once the video is ready
 * and adds a VideoLogoView overlay. finishedSignal gates the transition start, while job finishes
 * only after videoReadySignal, playbackSignal and errorSignal all complete. Playback completion,
 * player errors, overlay animation results and cancel each complete some of these signals.
 */
package app.friend

import android.graphics.Rect
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import app.account.ui.getGlobalVisibleFrame
import app.account.ui.onFailure
import app.account.ui.showLogoFrame
import app.account.ui.subscribeWith
import app.account.ui.then
import app.account.ui.thenWith
import app.account.ui.whenDone
import app.util.isLandscape
import audio.SoundPlayer
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.game.GameFragment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

internal class GameRevealTransition(val mainActivity: MainActivity, val game: String, view: View) : BackStack.Transition {

    val finishedSignal = CompletableDeferred<Unit>()

    /**
     * Completed on playback end, on a player error, on an overlay failure or when no video opens.
     */
    override val startTransition: Deferred<*> get() = finishedSignal

    val videoReadySignal = CompletableDeferred<Unit>()
    val playbackSignal = CompletableDeferred<Unit>()
    /**
     * Completed on success too, by ResetFragmentAction, so job waits for it either way.
     */
    val errorSignal = CompletableDeferred<Unit>()

    /**
     * awaitAll fails as soon as any signal fails, so cancel makes job fail.
     */
    override val job: Deferred<List<Unit>> = GlobalScope.async {
        awaitAll(videoReadySignal, playbackSignal, errorSignal)
    }

    /**
     * Captured at construction, before the view is made invisible.
     */
    val idLogoFrame: Rect = view.getGlobalVisibleFrame()
    val viewRef = WeakReference(view)

    override fun onAnimateInDone() {
        videoReadySignal.complete(Unit)
    }

    override fun onAnimateOutDone() {
        playbackSignal.complete(Unit)
    }

    override val isActive: Boolean get() = job.isActive

    @Suppress("RemoveExplicitTypeArguments")
    override fun animateFragments(fragments: List<BaseFragment>) {
        val player = MediaPlayer()
        val resources = mainActivity.resources
        val videos = if (resources.isLandscape) LANDSCAPE_VIDEOS else PORTRAIT_VIDEOS
        // the same player is reset and retried with the next video until one opens
        val videoName = videos.firstOrNull {
            try {
                val fileStore = SupercellId.sharedServices.assets.secondaryStore
                player.setDataSource(fileStore.getFile(it)?.path ?: throw FileNotFoundException("""File $it not found"""))
                true
            } catch (e: Exception) {
                SupercellId.sharedServices.analytics.trackEvent("Warning", "new_game_reveal_transition",
                        """Failed to open video $it caused by ${e.message}""")
                // reset returns the player to idle so setDataSource can be called again for the
                // next name.
                player.reset()
                false
            }
        }
        // No overlay is added; the transition is allowed to start and the player is freed.
        if (videoName == null) {
            SupercellId.sharedServices.analytics.trackEvent("Warning", "new_game_reveal_transition", """Failed to open any video""")
            finishedSignal.complete(Unit)
            errorSignal.complete(Unit)
            player.release()
            return
        }

        val media = VideoLogoView(mainActivity, player, game).apply {
            setIdLogoFrameOnScreen(idLogoFrame)
        }

        // Only the first GameFragment is used; its icon is hidden while the overlay draws the
        // logo.
        val gameFragment = fragments.filterIsInstance<GameFragment>().firstOrNull()
        gameFragment?.setIconAlpha(0f)

        // The fragment's bounds are forwarded to the overlay through GameLogoFrameSetter.
        gameFragment?.boundsFlow?.thenWith(media, GameLogoFrameSetter)

        val fragmentWeakRef = WeakReference<GameFragment>(gameFragment)

        player.apply {
            // Starts the logo fade at the video's current time, then frees the player and lets the
            // transition start.
            setOnCompletionListener {
                with(media.logoRenderer) {
                    ended = true
                    fadeStartTime = videoLayer.currentTime()
                }

                player.release()
                finishedSignal.complete(Unit)
            }

            // Returning true marks the error as handled, so the completion listener is not called.
            setOnErrorListener { _, what, extra ->
                player.release()

                val errorType = when (what) {
                    MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "Server died"
                    else -> "Unknown error"
                }

                // E.g. MEDIA_ERROR_SERVER_DIED with MEDIA_ERROR_TIMED_OUT logs "Server died caused
                // by timed out when trying to playback" plus the video name.
                val issue = when (extra) {
                    MediaPlayer.MEDIA_ERROR_IO -> "I/O"
                    MediaPlayer.MEDIA_ERROR_MALFORMED -> "malformed data"
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "unsupported type"
                    MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "timed out"
                    else -> "system"
                }

                SupercellId.sharedServices.analytics.trackEvent("Warning", "new_game_reveal_transition",
                    """$errorType caused by $issue when trying to playback $videoName""")

                fragmentWeakRef.get()?.setIconAlpha(1f)
                media.post { media.showLogoFrame() }

                finishedSignal.complete(Unit)
                errorSignal.complete(Unit)
                true
            }
        }

        // The overlay now shows the video, so the original view is hidden.
        media.videoReady.then { viewRef.get()?.visibility = View.INVISIBLE }
        // Animation end runs ResetFragmentAction; an animation error only completes
        // finishedSignal.
        media.animationComplete.subscribeWith(this,
            onError = VideoFailureHandler,
            onComplete = ResetFragmentAction(fragmentWeakRef, media))

        job.onFailure(ErrorPlaybackHandler(player, fragmentWeakRef, media))
        // The original view is shown again whenever job ends, whether it succeeds or fails.
        job.whenDone { viewRef.get()?.visibility = View.VISIBLE }

        // -1 is MATCH_PARENT for width and height.
        val lp = ViewGroup.LayoutParams(-1, -1)
        mainActivity.delegate.addContentView(media, lp)

        SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.NEW_GAME)
    }

    /**
     * Failing every signal lets the transition start and makes job fail, which triggers the
     * failure handler.
     */
    override fun cancel() {
        finishedSignal.completeExceptionally(CancellationException())
        videoReadySignal.completeExceptionally(CancellationException())
        playbackSignal.completeExceptionally(CancellationException())
        errorSignal.completeExceptionally(CancellationException())
    }

    /**
     * Names are tried in list order; the first that exists in the secondary store and opens is
     * played.
     */
    companion object {
        @JvmField
        val PORTRAIT_VIDEOS = listOf("video_main_level40_port.3gp", "video_main_level31_port.3gp", "video_baseline_level30_port.3gp")
        @JvmField
        val LANDSCAPE_VIDEOS = listOf("video_main_level40_land.3gp", "video_main_level31_land.3gp", "video_baseline_level30_land.3gp")
    }
}
