/*
 * Returns the "item" object, throwing JSONException when it is absent.
 */
package account

import org.json.JSONObject

object ItemExtractor2 : (JSONObject) -> JSONObject {
    override fun invoke(json: JSONObject): JSONObject {
        return json.getJSONObject("item")
    }
}
