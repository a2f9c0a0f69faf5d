/*
 * Redraws the overlay's logo frame for ResetFragmentAction on the view's thread.
 */
package app.friend

import app.account.ui.showLogoFrame

internal class ShowIdLogoRunnable(val target:ResetFragmentAction) :Runnable {

    override fun run() {
        target.videoLogo.showLogoFrame()
    }

}
