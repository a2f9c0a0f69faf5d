/*
 * Returns the "items" array of a reply, throwing when it is absent or not an array.
 */
package account

import org.json.JSONArray
import org.json.JSONObject

object ItemsExtractor: Function1<JSONObject, JSONArray> {
    override fun invoke(p1: JSONObject): JSONArray {
        return p1.getJSONArray("items")
    }
}
