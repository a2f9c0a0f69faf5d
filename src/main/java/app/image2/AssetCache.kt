/*
 * Keeps decoded assets of type T in an in-memory map and as files under
 * filesDir/supercellid/<directoryName>. Subclasses supply the decoding and the directory name.
 * saveAsset writes the bytes to disk. If receivers are waiting for that name, it decodes the
 * bytes, caches the result, and notifyListeners hands the value to each receiver on the main
 * thread. loadFromDisk reads a saved file back through the same decoder.
 */
package app.image2

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.util.ActivityUtils
import app.color.ColorResolver
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

abstract class AssetCache<T>(val context: Context) {

    /**
     * Decoded values by asset name, filled by saveAsset.
     */
    internal val cache = ConcurrentHashMap<String, T>()
    /**
     * Waiting receivers per asset name. Every access in this class synchronizes on this map.
     */
    internal var listeners = mutableMapOf<String, MutableSet<AssetCache.MissingAssetData<Function2<T, AssetLocation, Unit>>>>()

    fun notifyListeners(assetName: String, value: T) {
        synchronized(listeners) {
            listeners[assetName]?.let { receivers ->
                if (receivers.isNotEmpty()) {

                    // On the main thread, receivers run immediately while the lock is held.
                    // Elsewhere, each receiver is posted to the main looper. Both paths tag the
                    // value EXTERNAL.
                    if (Looper.myLooper() === Looper.getMainLooper()) {
                        for (receiver in receivers) {
                            receiver.receiver(value, AssetLocation.EXTERNAL)
                        }
                    } else {
                        val handler = Handler(Looper.getMainLooper())

                        for (receiver in receivers) {
                            handler.post(Runnable {
                                receiver.receiver(value, AssetLocation.EXTERNAL);
                            })
                        }
                    }

                    // Receivers registered here under a localized name are also removed from their
                    // plain name's set. The set for assetName is then cleared but left in the map.
                    // Posted runnables each hold their own receiver, so the clear does not cancel
                    // them.
                    val localizedName = receivers.filter { it.localizedAssetName == assetName }
                    localizedName.forEach {
                        listeners[it.assetName]?.remove(it)
                    }
                    receivers.clear()
                }
            }
        }
    }

    /**
     * Returns null when no files directory is available. For example, directoryName "x" and asset
     * "a.png" give <filesDir>/supercellid/x/a.png.
     */
    fun getAssetFile(assetName: String): File? {
        return cacheDir(context)?.let { dir ->
            File(dir, directoryName + "/" + assetName)
        }
    }

    /**
     * Returns true only when the file was written. It returns false when there is no cache
     * directory or the parent directory cannot be created. An IOException deletes the partial file
     * and is rethrown.
     */
    fun saveAsset(assetName: String, bs: ByteArray): Boolean {
        try {
            getAssetFile(assetName)?.let { file ->

                (file.parentFile)?.let { parentFile ->
                    if (parentFile.isDirectory || parentFile.mkdirs()) {

                        try {
                            ActivityUtils.writeBytes(file, bs)
                            return true
                        } catch (e: IOException) {
                            file.delete()
                            throw e
                        }
                    }
                }
            }

            return false
        } finally {
            // This runs even if the write failed or threw. The bytes are decoded, cached in memory
            // and delivered only if some entry exists for assetName.
            val didntHaveAssetRequest = synchronized(listeners) {
                listeners.containsKey(assetName)
            }
            if (didntHaveAssetRequest) {
                val asset = decodeAsset(assetName, ByteArrayInputStream(bs))
                cache[assetName] = asset
                notifyListeners(assetName, asset)
            }
        }
    }

    protected abstract fun decodeAsset(assetName: String, stream: InputStream): T
    protected abstract val directoryName: String

    data class MissingAssetData<C>(val localizedAssetName: String?, val assetName: String, val receiver: C)

    companion object {

        /**
         * Returns null when there is no cache directory or no such file. The stream is closed by
         * use after decoding.
         */
        fun <T> loadFromDisk(cache: AssetCache<T>, assetName: String): T? {
            return cache.getAssetFile(assetName)?.let { assetFile ->
                if (assetFile.isFile) {
                    FileInputStream(assetFile).use {
                        return cache.decodeAsset(assetName, it)
                    }
                } else {
                    null
                }
            }
        }

        fun cacheDir(context: Context): File? {
            return ColorResolver.filesDir(context)?.let { File(it, "supercellid") }
        }
    }
}
