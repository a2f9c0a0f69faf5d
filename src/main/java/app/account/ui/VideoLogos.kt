package app.account.ui

import app.friend.VideoLogoView

/** Shows the reveal's end frame, the game's logo, in place of the rest of the video. */
fun VideoLogoView.showLogoFrame() {
    logoRenderer.fadeStartTime = 0f
    requestRender()
}
