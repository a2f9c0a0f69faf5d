package assets

import app.image2.FailureCallback2
import app.image2.AssetsApi
import com.sellerex.id.PreloadAssets
import com.sellerex.id.SupercellId

/** After the manifest is applied: downloads the outdated assets, then reports true. */
class ManifestLoadedHandler(private val callback: (Boolean) -> Unit) : (Unit) -> Unit {
    override fun invoke(result: Unit) {
        SupercellId.sharedServices.assetsApi.fetchTask = null
        PreloadAssets(true)
        callback(true)
    }
}

/** The manifest download failed: clears the fetch and reports false. */
fun ManifestFailedHandler(owner: AssetsApi, callback: (Boolean) -> Unit): (Exception) -> Unit = FailureCallback2(owner, callback)

/** The asset server's step of the SDK's HTTP requests. */
class AssetsRequestHandler : http.RequestHandler
