/*
 * Sends form-encoded POST requests over HTTPS on the IO dispatcher and returns each JSON reply as
 * a Deferred, onto which subclasses chain handleResponseData or checkResponse. The constructor
 * calls init, and init can be called again to point the client elsewhere. A reply succeeds only
 * with status 200 or 201 and a true "ok" field.
 */
package account

import android.net.TrafficStats
import app.account.ui.fail
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.api.ApiServerException
import java.io.BufferedReader
import java.io.IOException
import java.net.URL
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

@Suppress("unused")
abstract class BaseApiClient(url: String, sessionToken: String? = null) {

    lateinit var baseUrl: String
    var authToken: String? = null

    val tag = javaClass.simpleName

    init {
        init(url, sessionToken)
    }

    /**
     * Trailing slashes are cut here and leading ones from the path in post, so "base/" and
     * "/api/x" join as "base/api/x".
     */
    fun init(url: String, sessionToken: String?) {
        baseUrl = url.trimEnd('/')
        authToken = sessionToken
    }

    // Entries without a value are left out.
    private fun buildQuery(values: Map<String, String?>) =
        values.mapNotNull { (key, value) -> value?.let { key to it } }.toMap().entries.joinToString(separator = "&", transform = QueryEntryEncoder)

    /** Posts to the path with the client's token. */
    fun request(path: String, values: Map<String, String?>? = null): Deferred<JSONObject> = post(path, values, authToken)

    /**
     * An explicit sessionToken wins over the client's authToken; an empty token sends no
     * Authorization header.
     */
    open fun post(
        url: String,
        values: Map<String, String?>? = null,
        sessionToken: String? = null
    ) : Deferred<JSONObject> {

        val payload = GlobalScope.async(Dispatchers.IO) {

            val id = 10000
            TrafficStats.setThreadStatsTag(id)

            val fullUrl = "$baseUrl/${url.trimStart('/')}"
            // A plain http URL gives a connection that is not HttpsURLConnection, so the cast
            // yields null and an IOException is thrown.
            val connection = (URL(fullUrl).openConnection() as? HttpsURLConnection)
                ?: throw IOException("Cannot open connection")

            with(connection) {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 60000
                readTimeout = 60000

                val locale: Locale = SupercellId.sharedServices.session.locale

                // Language and country are joined by a hyphen, as in "en-US"; an empty country
                // leaves just "en".
                setRequestProperty(
                    "Accept-Language",
                    listOf(locale.language, locale.country).filter { it.isNotEmpty() }.joinToString(
                        "-"
                    )
                )

                (sessionToken ?: authToken)?.let {
                    if (it.isNotEmpty()) {
                        setRequestProperty("Authorization", "Bearer $it")
                    }
                }
            }

            val vals = values

            if (vals != null) {
                // For "a" to "x y" and "b" to null, the body is "a=x+y": null values are dropped
                // and each side is URL-encoded as UTF-8.
                val query = buildQuery(vals)

                val bytes = query.toByteArray()

                // The length must be fixed before the output stream opens; without values the POST
                // goes out with no body.
                connection.setFixedLengthStreamingMode(bytes.size)
                connection.outputStream.use {
                    it.write(bytes)
                    it.flush()
                }
            }

            try {
                // Reading responseCode performs the request; any other code closes the error
                // stream and throws ApiServerException carrying the code.
                if (connection.responseCode == 200 || connection.responseCode == 201) {
                    val responseText =
                        connection.inputStream.bufferedReader(Charsets.UTF_8).use(BufferedReader::readText)
                    val json = JSONObject(responseText)
                    json
                } else {
                    connection.errorStream?.close()
                    throw ApiServerException(
                        "Wrong response code $url ${connection.responseCode}",
                        connection.responseCode
                    )
                }
            } finally {
                connection.disconnect()
            }
        }

        // Observe failures of the request; the deferred itself is returned unchanged
        payload.fail {
            it.localizedMessage
        }

        return payload
    }

    /** A parser's handle on the client whose responses it reads. */
    class Owner(val outer: BaseApiClient)

    fun handleResponseData(json: JSONObject): JSONObject {
        checkResponse(json)
        return json.getJSONObject("data")
    }

    fun handleResponse(json: JSONObject): JSONObject = checkResponse(json)

    fun checkResponse(json: JSONObject): JSONObject {
        // A missing "ok" makes getBoolean throw JSONException; false throws ApiError with the
        // "error" text, or "generic" when that is absent.
        if (!json.getBoolean("ok")) {
            when (val error = json.optString("error", "generic")) {
                else -> throw ApiError(error)
            }
        }
        return json
    }
}
