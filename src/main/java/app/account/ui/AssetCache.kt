package app.account.ui

import android.util.Log
import app.identity.Notification2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/** The remote files of the promotion cards, each fetched once while the program runs. */
internal object AssetCache {
    private val fetched = ConcurrentHashMap<String, Deferred<Any?>>()

    /** Fetches the file at url ahead of its card, so that the card has it at once. */
    fun preload(url: String) {
        fetch(url, true) { URL(url).readBytes() }
    }

    /** What load gives for url; with keep, a later fetch of the same url gets the same result. */
    @Suppress("UNCHECKED_CAST")
    fun <T> fetch(url: String, keep: Boolean, load: () -> T): Deferred<T> {
        fetched[url]?.let { return it as Deferred<T> }
        val result = GlobalScope.async(Dispatchers.IO) { load() as Any? }
        if (keep) {
            fetched[url] = result
            result.invokeOnCompletion { if (it != null) fetched.remove(url, result) }
        }
        return result as Deferred<T>
    }
}

/** Loads a promotion's texts: a JSON object of languages, each an object of keys and texts. */
internal class FetchUrl(private val url: String) : () -> Localization {
    override fun invoke(): Localization {
        val json = JSONObject(URL(url).readText())
        return Localization(json.keys().asSequence().associateWith { language ->
            val texts = json.getJSONObject(language)
            texts.keys().asSequence().associateWith { texts.getString(it) }
        })
    }
}

/** A promotion whose texts could not be fetched is not shown; the failure is logged. */
internal object PreloadErrorHandler : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Log.w("NotificationQueue", "promotion preload failed", e)
    }
}

/** The promotion with its fetched texts, ready to show. */
internal class ResolvePromotion(private val notification: Notification2.VisibleNotification) :
    (Localization) -> Notification2.VisibleNotification {
    override fun invoke(localization: Localization) =
        UpdateStateFunction(notification)(localization) as Notification2.VisibleNotification
}
