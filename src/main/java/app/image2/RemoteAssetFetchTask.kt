/*
 * Fetches the remote asset manifest over HTTPS and turns its RemoteAssets section into
 * path-to-hash maps. The maps cover density images, the chosen language's strings, audio and
 * video, and they are merged into expectedHashes on the localization manager. The fetch then drops
 * image listeners whose names the validator rejects and replaces the remote configuration from the
 * conf section. run blocks on network I/O and lets connection and JSON errors reach its caller.
 */
package app.image2

import android.net.TrafficStats
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException
import org.json.JSONObject
import app.account.ui.JsonFields
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class RemoteAssetFetchTask(
    private val scope: CoroutineScope,
    private val owner: AssetsApi,
    private val url: String,
) {
    fun run() {
        // Tags this thread's traffic so TrafficStats attributes the request to it.
        TrafficStats.setThreadStatsTag(10000)
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.useCaches = false
        val response = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        val data = JSONObject(response)

        buildString {
            append("Response ")
            append(data)
        }
        val assets = SupercellId.sharedServices.localizationManager
        // getJSONObject throws JSONException when RemoteAssets is missing. The other sections use
        // opt calls and just yield null.
        val remoteAssets = data.getJSONObject("RemoteAssets")
        // Each key becomes a full path mapped to its hash: "logo.png" under density folder F
        // becomes "/Android/F/logo.png".
        val androidHashes: Map<String, String>? =
            remoteAssets.optJSONObject("Android")?.optJSONObject(assets.density.folder)
                ?.let { androidHashes ->
                    androidHashes.keys().asSequence().associateBy { "/Android/${assets.density.folder}/$it" }
                        .let { keys ->
                            keys.mapValues { androidHashes.getString(it.value) }
                        }
                }

        // Use the current language only if the server offers it, otherwise English
        val currentLanguage = assets.languageStore.language
        val localizationKeys =
            remoteAssets.optJSONObject("Localizations")?.keys()?.asSequence()
        // A current language such as "fr" that is missing under Localizations falls back to "en",
        // as does a manifest with no Localizations section.
        val language = if (currentLanguage != null) {
            localizationKeys?.firstOrNull { it == currentLanguage } ?: "en"
        } else {
            "en"
        }
        // Passing null makes loadStrings reread the language file already on disk, if there is
        // one.
        assets.languageStore.loadStrings(language, null)

        val localizationHashes: Map<String, String>? =
            remoteAssets.optJSONObject("Localizations")?.optJSONObject(language)
                ?.let { localizationHashes ->
                    localizationHashes.keys().asSequence().associateBy { "/Localizations/$language/$it" }
                        .let { keys ->
                            keys.mapValues { localizationHashes.getString(it.value) }
                        }
                }

        // Audio and video paths are prefixed with the store folder names, not with the JSON
        // section names.
        val mediaHashes: Map<String, String>? =
            remoteAssets.optJSONObject("Android")?.optJSONObject("Audio")?.let {
                it.keys().asSequence()
                    .associateBy { "/${assets.primaryStore.folderName}/$it" }.let { keys ->
                        keys.mapValues { url ->
                            it.getString(url.value)
                        }
                    }
            }

        val videoHashes: Map<String, String>? =
            remoteAssets.optJSONObject("Android")?.optJSONObject("Video")?.let {
                it.keys().asSequence()
                    .associateBy { "/${assets.secondaryStore.folderName}/$it" }.let { keys ->
                        keys.mapValues { url ->
                            it.getString(url.value)
                        }
                    }
            }
        // The maps are added in this order, so on a duplicate path the later hash wins. Absent
        // sections are skipped.
        assets.expectedHashes = listOfNotNull(
            androidHashes,
            localizationHashes,
            mediaHashes,
            videoHashes
        ).fold(emptyMap<String, String>()) { acc, hashes -> acc + hashes }
        val imageLoader = assets.imageLoader
        val validator = AssetNameValidatorRef(assets)
        // Holding the listeners lock keeps other threads from changing the map while rejected
        // names are collected and removed.
        synchronized(imageLoader.listeners) {
            val failures = imageLoader.listeners.keys.filter { !validator(it) }
            imageLoader.listeners.takeIf { failures.isNotEmpty() }?.run {
                for (failure in failures) {
                    remove(failure)
                }
            }
            failures.toString()
        }
        data.optJSONObject("conf")?.let {
            // A conf section that fails to flatten still replaces the configuration, with
            // JsonFields(null). With no conf section, the configuration is left unchanged.
            SupercellId.remoteConfiguration = try {
                RemoteConfigKey.flatten(it).let(::JsonFields)
            } catch (e: JSONException) {
                JsonFields(null)
            }
        }
    }
}
