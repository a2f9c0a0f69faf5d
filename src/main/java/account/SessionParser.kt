/*
 * Wraps a JSONObject in an IdProfileInfo via its constructor; INSTANCE is one shared instance with
 * no state.
 */
package account

import app.identity.IdProfileInfo
import org.json.JSONObject

class SessionParser : (JSONObject) -> IdProfileInfo {
   companion object {
      @kotlin.jvm.JvmField
      val INSTANCE = SessionParser()
   }

   override fun invoke(p1: JSONObject): IdProfileInfo {
      return IdProfileInfo(p1)
   }
}
