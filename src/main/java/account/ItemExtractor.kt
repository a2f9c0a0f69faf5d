/*
 * Returns the "item" object of a reply; getJSONObject throws when it is missing.
 */
package account

import org.json.JSONObject

object ItemExtractor: Function1<JSONObject, JSONObject> {
    override fun invoke(p1: JSONObject): JSONObject {
        return p1.getJSONObject("item")
    }
}
