package display

/**
 * The screen's density, in pixels per dp; the SDK sets it when the game sets it up.
 */
object Screen {
    var density: Float = 1f
}
