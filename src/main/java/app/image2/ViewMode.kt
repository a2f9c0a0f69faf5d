package app.image2

/** The screen density buckets of the asset server's image folders ("Android/<folder>"). */
enum class ViewMode(val dpi: Int, val folder: String) {
    MDPI(160, "mdpi"),
    HDPI(240, "hdpi"),
    XHDPI(320, "xhdpi"),
    XXHDPI(480, "xxhdpi"),
    XXXHDPI(640, "xxxhdpi")
}
