package app.image2

import kotlinx.coroutines.GlobalScope
import java.util.Date

/**
 * The asset server: its base URL, the manifest fetch (RemoteAssetFetchTask, at most once every
 * five minutes, see SupercellId.preload) and the count of asset downloads still in flight.
 */
class AssetsApi(var baseUrl: String) {
    var manifestVersion = -1
    var manifest: String? = null
    var lastFetchDate: Date? = null
    internal var fetchTask: RemoteAssetFetchTask? = null
    /** Downloads still in flight; -1 when none was started or the last batch finished. */
    var pendingCount = -1

    /** Asset paths loaded first for a player without a shown profile (the game's is added). */
    val preloadPaths: Set<String> = emptySet()
    /** Asset paths loaded first for a player with a shown profile. */
    val personalisedPaths: Set<String> = emptySet()

    /** Fetches the manifest at the URL and applies it; runs on the caller's (IO) thread. */
    fun downloadManifest(url: String) {
        val task = RemoteAssetFetchTask(GlobalScope, this, url)
        fetchTask = task
        task.run()
        manifest = url
    }
}
