package app.account.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.image2.ReadBytesFunction
import kotlinx.coroutines.Deferred
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * Images and files loaded from their URLs off the main thread. Images are kept by URL (cache), so
 * each is loaded once until the cache is cleared.
 */
object ImageSourceRepo {
    val instance: ImageSourceRepo get() = this

    /** What was loaded, by URL: images, and the bytes loaded with cached set. */
    val cache: MutableMap<String, Deferred<*>> = ConcurrentHashMap()

    /** The bytes at the URL, as read; kept for the next load when cached is true. */
    fun loadAsset(url: String, cached: Boolean, read: (InputStream) -> ByteArray): Deferred<ByteArray> {
        val load = { task { URL(url).openStream().use(read) } }
        @Suppress("UNCHECKED_CAST")
        return if (cached) cache.getOrPut("bytes:$url", load) as Deferred<ByteArray> else load()
    }

    /** The image at the URL. */
    @Suppress("UNCHECKED_CAST")
    fun load(url: String): Deferred<Bitmap> = cache.getOrPut(url) {
        loadAsset(url, false, ReadBytesFunction).then { bytes ->
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("Not an image: $url")
        }.also { d -> d.invokeOnCompletion { e -> if (e != null && cache[url] === d) cache.remove(url) } }
    } as Deferred<Bitmap>

    operator fun invoke(url: String): Deferred<Bitmap> = load(url)

    fun get(url: String): Deferred<Bitmap> = load(url)

    /** The image at the URL, or null without one. */
    fun fromUrl(url: String?): Deferred<Bitmap>? = url?.let { load(it) }

    fun sourceFor(url: String): Source = Source(url)

    /** One image's source, which shows it in a view. */
    class Source(val url: String) {
        /** On the main thread, hands the view and the image to success, or the view and the failure to fail. */
        fun loadInto(view: ImageView, success: (ImageView, Bitmap) -> Unit, fail: (ImageView, Exception) -> Unit) {
            load(url).subscribeUiWith(view, success, fail)
        }
    }
}
