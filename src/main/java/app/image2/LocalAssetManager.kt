/*
 * Serves downloaded images and localized strings, and tracks which downloaded assets are out of
 * date. Images go through loadImage, which checks the memory cache for a language variant and then
 * the base name before handing off a load request. Strings come from the language store's cache,
 * with its default cache as fallback, and observeString registers listeners for keys that are not
 * yet loaded. The hash bookkeeping works on localAssets: init restores it, recordHash and
 * clearDiskCache change and persist it, and getOutdatedAssetNames compares it with expectedHashes.
 */
package app.image2

import java.text.Collator
import android.view.View
import android.text.TextUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import app.account.ui.runOnMainThread
import app.account.ui.task
import com.sellerex.id.SupercellId
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import util.ColorResolver

class LocalAssetManager(context: Context) {

    internal val context = context.applicationContext
    /**
     * Maps an asset path to the hash of the copy on disk. It is concurrent because the init block,
     * recordHash and clearDiskCache all change it.
     */
    internal val localAssets = ConcurrentHashMap<String, String>()

    /**
     * Keyed by paths of the form /Android/<folder>/<name>. While it is empty,
     * validateImageAssetName accepts every name and getOutdatedAssetNames returns nothing.
     */
    var expectedHashes: Map<String, String> = emptyMap()

    // First density bucket that covers the screen density, or the largest one
    internal val density: ViewMode = this.context.resources.displayMetrics.densityDpi.let { densityDpi ->
        ViewMode.values().find { mode -> mode.dpi >= densityDpi } ?: ViewMode.values().last()
    }

    internal val imageLoader = object : AssetCache<Drawable>(this@LocalAssetManager.context) {
        override val directoryName: String = "Android/${density.folder}"

        // Setting the density on the TypedValue makes the drawable treat the stream as drawn for
        // this bucket. A stream that cannot be decoded becomes an IOException.
        override fun decodeAsset(assetName: String, stream: InputStream): Drawable {
            val value = TypedValue()
            value.density = density.dpi
            return Drawable.createFromResourceStream(this@LocalAssetManager.context.resources, value, stream, assetName)
                ?: throw IOException("Failed to parse $assetName")
        }
    }

    internal val languageStore = StringsManager(this.context)

    val primaryStore = MediaDirectory(this.context, 0)
    val secondaryStore = MediaDirectory(this.context, 1)

    /**
     * Falls back to English when the store has no language set.
     */
    val language: String
        get() = languageStore.language ?: "en"

    // The language and texts under the names that other callers use.
    val locale: Locale
        @JvmName("localeValue") get() = Locale.forLanguageTag(language)

    fun getLocale(): Locale = locale

    fun languageCode(): String = language

    fun isRTL(): Boolean = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL

    val collator: Comparator<String> get() = Collator.getInstance(locale).let { c -> Comparator<String> { a, b -> c.compare(a, b) } }

    fun text(key: String): String? = getString(key)

    fun getText(key: String): String? = getString(key)

    fun getText(key: String, callback: (String) -> Unit) = observeString(key, callback)

    fun subscribeDrawable(assetName: String, callback: (Drawable, AssetLocation) -> Unit) = loadImage(assetName, callback)

    fun getDrawable(assetName: String, callback: (Drawable, AssetLocation) -> Unit) = loadImage(assetName, callback)

    fun translate(key: String): String? = getString(key)

    fun lookup(key: String): String? = getString(key)

    fun localize(key: String): String? = getString(key)

    fun find(key: String): String? = getString(key)

    fun findOrEmpty(key: String): String = getString(key) ?: ""

    fun getString(key: String, callback: (String) -> Unit) = observeString(key, callback)

    fun subscribe(key: String, callback: (String) -> Unit) = observeString(key, callback)

    // The loads and caches under the names that other callers use.
    fun observe(assetName: String, callback: (Drawable, AssetLocation) -> Unit) = loadImage(assetName, callback)

    fun observeText(key: String, callback: (String) -> Unit) = observeString(key, callback)

    fun load(assetName: String, callback: (Drawable, AssetLocation) -> Unit) = loadImage(assetName, callback)

    fun loadDrawable(assetName: String, callback: (Drawable, AssetLocation) -> Unit) = loadImage(assetName, callback)

    fun loadString(key: String, callback: (String) -> Unit) = observeString(key, callback)

    fun fetchString(key: String, callback: (String) -> Unit) = observeString(key, callback)

    /** The image asset as a bitmap, once it has loaded. */
    fun loadBitmap(assetName: String): kotlinx.coroutines.Deferred<android.graphics.Bitmap> =
        kotlinx.coroutines.CompletableDeferred<android.graphics.Bitmap>().also { result ->
            if (!validateImageAssetName(assetName)) {
                // Without this early failure, loadImage would return silently and the deferred
                // would never complete.
                result.completeExceptionally(IOException("Unknown asset $assetName"))
                return@also
            }
            // The callback can run twice, first for a cached base image and then for a language
            // variant. Only the first call completes the deferred, and later calls are ignored.
            loadImage(assetName) { drawable, _ ->
                val bitmap = (drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
                if (bitmap != null) result.complete(bitmap) else result.completeExceptionally(IOException("$assetName is not a bitmap"))
            }
        }

    fun clearCache() {
        imageLoader.cache.clear()
    }

    /** The image, handed over without its location (as the remote assets are read). */
    fun get(key: String): String? = getString(key)

    /** The strings of the current language and their English fallback. */
    val stringsManager: StringsManager get() = languageStore

    /** The address that a help text's link opens, from the localized strings. */
    fun getLinkUrl(key: String): String? = getString(key)

    /** The text shown for a heading key, which stands for the heading where it is reported. */
    fun getTitleOverride(key: String): String? = getString(key)

    fun get(assetName: String, callback: (Drawable) -> Unit) = loadImage(assetName) { drawable, _ -> callback(drawable) }

    // The game and its localized name, as the lists read them from the localization.
    val game: String get() = SupercellId.sharedServices.config.game
    val app: app.identity.IdApp get() = SupercellId.sharedServices.config.app
    /**
     * Falls back to the raw game value when neither string cache has a localized name.
     */
    val instantGameLocalizedName: String get() = getString("game_name_$game") ?: game
    fun gameLocalizedName(callback: (String) -> Unit) = observeString("game_name_$game", callback)
    @JvmName("collatorOf")
    fun getCollator(): Comparator<String> = collator

    // The caches under the names that SupercellId's housekeeping uses.
    fun clearMemoryCache() = clearCache()

    fun clearImageMemoryCache() = clearCache()

    /** Deletes the downloaded assets and forgets their hashes, so they are all fetched again. */
    fun clearDiskCache() {
        ColorResolver.getBaseDirectory(context)?.let { File(it, "supercellid").deleteRecursively() }
        localAssets.clear()
        // Saving the now empty map clears the stored hashes too, so getOutdatedAssetNames then
        // reports every expected asset.
        saveHashes()
    }

    /** Reads the current language's texts from disk into memory again. */
    fun reloadToMemoryCache() = languageStore.loadStrings(language, null)

    fun loadImage(assetName: String, callback: (Drawable, AssetLocation) -> Unit) {
        // Taken from the shared services' locale rather than this manager's language. It is
        // lowercased with Locale.ENGLISH so the result does not depend on the device locale's case
        // rules.
        val language: String = SupercellId.sharedServices.locale.language.toLowerCase(Locale.ENGLISH)

        if (!validateImageAssetName(assetName)) {
            return
        }

        // There is no variant when the name has no dot, or starts or ends with one. For language
        // fr, icon.png becomes icon.fr.png and a.b.png becomes a.fr.b.png.
        val firstDot = assetName.indexOf(".").takeIf { it > 0 && it < assetName.lastIndex }

        // Language-specific variant of the asset, e.g. "name.en.png"
        val tweakedAssetName = firstDot?.let { dotIndex ->
            val base = assetName.substring(0, dotIndex)
            val suffix = assetName.substring(dotIndex + 1)

            "$base.$language.$suffix".takeIf(::validateImageAssetName)
        }

        var cached = if (tweakedAssetName != null) imageLoader.cache[tweakedAssetName] else null

        if (cached != null) {
            val hit = cached
            runOnMainThread { callback(hit, AssetLocation.CACHE) }
            return
        }

        cached = imageLoader.cache[assetName]

        if (cached != null) {
            val hit = cached
            runOnMainThread { callback(hit, AssetLocation.CACHE) }

            // When a variant is possible, the load continues even after a base hit, so the
            // callback may run a second time with the variant.
            if (tweakedAssetName == null) {
                return
            }
        }

        @Suppress("UNCHECKED_CAST")
        task(AssetLoadRequest(imageLoader as AssetCache<Any?>, tweakedAssetName, callback as (Any?, AssetLocation) -> Unit, assetName, null))
    }

    fun getFallbackString(key: String): String? {
        return languageStore.defaultCache[key]
    }

    /**
     * With a density folder x, the name icon.png checks /Android/x/icon.png. An empty
     * expectedHashes map lets any name pass.
     */
    fun validateImageAssetName(assetName: String): Boolean {
        val path = "/Android/${density.folder}/$assetName"
        return expectedHashes.isEmpty() || expectedHashes.containsKey(path)
    }

    /**
     * An empty string counts as missing, just like null, and yields the default store's value
     * instead.
     */
    fun getString(key: String): String? {
        val value = languageStore.cache[key]
        return if (value.isNullOrEmpty()) languageStore.defaultCache[key] else value
    }

    /**
     * Always calls back once on the main thread with the current value, the default value or an
     * empty string. A key absent from the language cache also gets the callback added to that
     * key's listener set, so the same callback is kept only once.
     */
    fun observeString(key: String, callback: (String) -> Unit) {
        val value = languageStore.cache[key]

        val effective = if (value.isNullOrEmpty()) languageStore.defaultCache[key] ?: "" else value
        runOnMainThread { callback(effective) }

        // Listen for the string until it has been loaded
        if (value == null) {
            synchronized(languageStore.listeners) {
                if (languageStore.listeners.containsKey(key)) {
                    languageStore.listeners[key]!! += callback
                } else {
                    languageStore.listeners[key] = mutableSetOf(callback)
                }
            }
        }
    }

    /**
     * Stores the hash under the asset name and persists the whole map, whether or not the hash
     * matches the expected one.
     */
    fun recordHash(assetName: String, hash: String) {
        val expectedHash = expectedHashes[assetName]
        if (expectedHash == null || expectedHash != hash) {
            val message = "Calculated hash for asset $assetName is $hash, should be $expectedHash"
        }

        localAssets[assetName] = hash
        saveHashes()
    }

    /**
     * Returns the names whose expected hash has no local entry or a different one, in
     * expectedHashes order, and ignores local entries that are not expected. For expected {a: 1,
     * b: 2} and local {a: 1}, the result is [b].
     */
    fun getOutdatedAssetNames(): List<String> {
        val outdated: List<Map.Entry<String, String>> = expectedHashes.entries.filter { entry ->
            val localHash = localAssets[entry.key]
            localHash == null || localHash != entry.value
        }.toList()

        return outdated.map(Map.Entry<String, String>::key)
    }

    internal fun saveHashes() {
        val prefs = context.getSharedPreferences("SupercellIdLocalAssetHashes", Context.MODE_PRIVATE)

        // Clearing first makes the stored preferences mirror localAssets exactly, dropping keys
        // that were removed. apply writes asynchronously.
        val edit = prefs.edit().apply {
            clear()
            for ((key, value) in localAssets) {
                putString(key, value)
            }
        }

        edit.apply()
    }

    init {
        // Restore the stored hashes of assets that are still on disk
        task {
            // Until this block has run, localAssets may lack the restored entries, so
            // getOutdatedAssetNames can list assets that are already current.
            val sharedPreferences = this@LocalAssetManager.context.getSharedPreferences("SupercellIdLocalAssetHashes", Context.MODE_PRIVATE)
            val records = sharedPreferences.all.mapValues { entry -> entry.value as String }.let { hashes ->
                hashes.filterKeys { key ->
                    val assetsDir = ColorResolver.getBaseDirectory(this@LocalAssetManager.context)?.let { File(it, "supercellid") }
                    // Each stored key is resolved under the base directory's fixed subfolder. Keys
                    // whose file is gone are dropped, and so are all keys when there is no base
                    // directory.
                    assetsDir != null && File(assetsDir, key).exists()
                }
            }
            localAssets.putAll(records)
        }
    }

}
