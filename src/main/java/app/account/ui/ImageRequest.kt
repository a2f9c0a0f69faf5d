package app.account.ui

/** One image asked of the avatar image pipeline: its URL and the pixel size it is shown at. */
class ImageRequest(val url: String, val size: Int)
