/*
 * Parses a JSON token payload into a bound or unbound variant, and both variants carry the
 * scidToken string.
 */
package app.identity

import org.json.JSONObject

sealed class AccountToken(val token: String) {
    companion object {
        fun parse(json: JSONObject): AccountToken = when {
            // Only the presence of bindToken picks the variant, and a bound payload must still
            // hold both string keys.
            json.has("bindToken") -> BoundToken(json)
            else -> UnboundToken(json.getString("scidToken"))
        }
    }

    class UnboundToken(scidToken: String) : AccountToken(scidToken)
    class BoundToken(data: JSONObject) : AccountToken(data.getString("scidToken")) {
        val bindToken: String = data.getString("bindToken")
    }
}
