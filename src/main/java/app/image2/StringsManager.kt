/*
 * Keeps the strings for the current language plus a default English table, and parses both in
 * tasks submitted to the AsyncDiffer loader. The loader's success callback swaps in the new tables
 * and answers listeners waiting on particular keys, on the main looper. writeStrings saves a
 * downloaded strings file and always triggers a reload from the same bytes.
 */
package app.image2

import android.content.Context
import android.os.Handler
import android.os.Looper
import x.ColorResolver
import app.account.ui.AsyncDiffer
import app.account.ui.task
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream

class StringsManager(private val context: Context) {

    /**
     * Maps a string key to callbacks waiting for its value. Access is synchronized on the map
     * itself.
     */
    internal val listeners = mutableMapOf<String, MutableSet<((String) -> Unit)>>()

    @Volatile
    var cache = emptyMap<String, String>()
        private set

    @Volatile
    internal var defaultCache = cache

    val strings: Map<String, String> get() = cache

    val fallbackStrings: Map<String, String> get() = defaultCache
    var language: String? = null
        internal set




    @Throws(IOException::class)
    fun writeStrings(language: String, bytes: ByteArray): Boolean {
        // Returns false without writing when storage is unavailable or the parent folder can't be
        // created.
        val stringsFile = getStringsFile(language) ?: return false
        val parentFolder = stringsFile.parentFile ?: return false
        if (!parentFolder.isDirectory && !parentFolder.mkdirs()) {
            return false
        } else {
            try {
                stringsFile.writeBytes(bytes)
                return true
            } catch (e: IOException) {
                // A partly written file is removed before the error is rethrown.
                stringsFile.delete()
                throw e
            } finally {
                // Runs on success and failure alike, and parses the given bytes, not the file on
                // disk.
                loadStrings(language, bytes.inputStream())
            }
        }
    }


    internal val loader = AsyncDiffer<UpdateLanguageResult>({
        // success callback
        defaultCache = it.defaultEnglishCache
        if (it.cache != null) {
            cache = it.cache
        }
        synchronized(listeners) {
            for (entry in listeners) {
                val cached = cache[entry.key]
                // A key that is missing or empty in the language table falls back to English. If
                // English lacks it too, the key is skipped and its callbacks keep waiting.
                val localized = if (cached.isNullOrEmpty()) defaultCache[entry.key] ?: continue else cached
                val callbacks = entry.value
                if (callbacks.isNotEmpty()) {
                    val mainLooper = Looper.getMainLooper()
                    if (Looper.myLooper() == mainLooper) {
                        for (callback in callbacks) {
                            callback(localized)
                        }
                    } else {
                        val mainHandler = Handler(mainLooper)
                        for (callback in callbacks) {
                            mainHandler.post(StringCallbackRunnable(callback, cached ?: "", localized))
                        }
                    }
                    // Callbacks are dropped only when the language table had the key. Those
                    // answered from English are called again after the next load.
                    if (cached != null) callbacks.clear()
                }
            }
        }
    }, IgnoreErrorHandler)

    fun loadStrings(language: String, stringsFileStream: InputStream?) {
        // Switching language empties the cache at once, so no strings from the previous language
        // are served while the new ones load.
        if (language != this.language) {
            this.language = language
            cache = emptyMap()
        }
        loader.submit(task {
            // The bundled English file is parsed only while the English table is still empty;
            // after that the table is reused.
            val defaultCache = defaultCache.takeIf { it.isNotEmpty() }
                    ?: context.resources.assets.open("defaultEnglish.strings").use { StringsParser.parse(it) }
            // This stays null when no stream is given and no file exists, and the success callback
            // then keeps the current cache.
            val cache = (stringsFileStream ?: getStringsFile(language)?.takeIf { it.isFile }?.inputStream())?.use {
                StringsParser.parse(it)
            }
            UpdateLanguageResult(defaultCache, cache)
        })
    }

    fun getStringsFile(language: String): File? {
        val baseDir = ColorResolver.getStorageDir(context) ?: return null
        return File(baseDir,
                """supercellid/Localizations/$language/SupercellID.strings""")
    }

    /**
     * Load failures are swallowed, so a failed parse leaves both tables and all listeners
     * unchanged.
     */
    private object IgnoreErrorHandler : (Exception) -> Unit {
        override fun invoke(p1: Exception) {
            // ignore
        }
    }

    data class UpdateLanguageResult(val defaultEnglishCache: Map<String, String>, val cache: Map<String, String>?)

    internal object StringsParser {

        fun parse(content: InputStream): Map<String, String> {
            val reader = BufferedReader(content.reader(Charsets.UTF_8), 8192)
            val map = mutableMapOf<String, String>()
            for (line in reader.lineSequence()) {
                val parsed = LINE_REGEX.find(line) ?: continue
                val key = parsed.groupValues[1]
                val value = parsed.groupValues[2].replace("\\\"", "\"").replace("\\n", "\n")
                map[key] = value
            }
            return map
        }

        /**
         * For the line "title" = "Say \"hi\""; the key is title and the value is Say "hi". Lines
         * that don't match are skipped, and a repeated key keeps its last value.
         */
        internal val LINE_REGEX = "\"(.+)\" = \"(.*)\";".toRegex()

    }
}
