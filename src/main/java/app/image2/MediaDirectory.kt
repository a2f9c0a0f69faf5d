/*
 * Names the AssetFileCache folder by sourceKind: 1 gives Android/Video and any other value gives
 * Android/Audio. A null context throws.
 */
package app.image2

import android.content.Context

class MediaDirectory(context: Context?, val sourceKind: Int) : AssetFileCache(context!!) {
    private val path: String = if (sourceKind == 1) "Android/Video" else "Android/Audio"
    override val folderName: String get() {
        return when (sourceKind) {
            0 -> path
            else -> path
        }
    }
}
