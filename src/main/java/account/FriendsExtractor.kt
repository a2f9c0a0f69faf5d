/*
 * Returns the "friends" array, throwing JSONException when absent.
 */
package account

import org.json.JSONArray
import org.json.JSONObject

object FriendsExtractor : (JSONObject) -> JSONArray {
    override fun invoke(json: JSONObject): JSONArray {
        return json.getJSONArray("friends")
    }
}
