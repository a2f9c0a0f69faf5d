/*
 * Dismisses the given error dialog when the animation it listens to ends.
 */
package error

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class DismissAnimatorListener(private val dialog: ErrorDialog) :
  AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    dialog.dismiss()
  }
}
