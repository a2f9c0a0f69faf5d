/*
 * An overlay animation error completes finishedSignal so the transition can still start.
 */
package app.friend

internal object VideoFailureHandler :(GameRevealTransition, Exception) -> Unit{

    override fun invoke(transition: GameRevealTransition, exception: Exception) {
        transition.finishedSignal.complete(Unit)
    }

}
