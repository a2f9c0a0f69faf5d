/*
 * Handles one downloaded remote asset. It routes the bytes to the language, audio, video or image
 * store by the folder names in the asset path, and records the content hash only after a
 * successful write. Every call also counts down the pending counter shared on AssetsApi, so
 * whichever handler finishes last reports completion.
 */
package app.image2

import com.sellerex.id.SupercellId
import y.ActivityUtils
import java.io.IOException

internal class AssetDownloadHandler(
    private val assetName: String,
    private val assetPath: String,
    private val state: AssetsApi,
    private val callback: (Boolean) -> Unit
) : (ByteArray?) -> Unit {

    override fun invoke(data: ByteArray?) {
        val fetchedData = data
        if (fetchedData != null) {
            val assets = SupercellId.sharedServices.assets
            // A leading slash gives an empty first segment, so "/Localizations/en/x.strings"
            // splits into four parts and passes the size > 3 checks. The branches are tried in
            // order, so a path naming both Localizations and Audio is stored as a localization.
            val l = assetPath.split("/")
            try {
                if (l.contains("Localizations") && l.size > 3) {
                    // The language is the segment right after Localizations, "en" in the example
                    // above.
                    val fetchedFileLanguage: String = l[l.indexOf("Localizations") + 1]
                    if (assets.languageStore.writeStrings(fetchedFileLanguage, fetchedData)) {
                        assets.recordHash(assetPath, ActivityUtils.computeHash(fetchedData))
                    }
                } else if (l.contains("Audio") && l.size > 3) {
                    if (assets.primaryStore.writeAsset(l.last(), fetchedData)) {
                        assets.primaryStore.getFile(l.last())?.let {
                            SupercellId.sharedServices.soundPlayer.loadSound(it)
                        }
                        assets.recordHash(assetPath, ActivityUtils.computeHash(fetchedData))
                    }
                } else if (if (l.contains("Video") && l.size > 3) {
                        assets.secondaryStore.writeAsset(l.last(), fetchedData)
                    } else {
                        l.contains("Android") && l.size > 3 && assets.imageLoader.saveAsset(l.last(), fetchedData)
                    }) {
                    assets.recordHash(assetPath, ActivityUtils.computeHash(fetchedData))
                }
            } catch (e: IOException) {
                e.message
            }
        }
        // This runs even for null data, a failed write or a swallowed IOException.
        state.pendingCount -= 1
        if (state.pendingCount <= 0) {
            // Parking the counter at -1 marks the batch done. The callback gets true whether or
            // not each write succeeded.
            state.pendingCount = -1
            callback(true)
        }
    }
}
