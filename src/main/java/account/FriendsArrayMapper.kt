/*
 * Pulls the "friends" array out of a JSONObject; getJSONArray throws JSONException when that key
 * is missing or not an array.
 */
package account

import org.json.JSONArray
import org.json.JSONObject

class FriendsArrayMapper : (JSONObject) -> JSONArray {
   companion object {
      @kotlin.jvm.JvmField
      val INSTANCE = FriendsArrayMapper()
   }

   override fun invoke(p1: JSONObject): JSONArray {
      return p1.getJSONArray("friends")
   }
}
