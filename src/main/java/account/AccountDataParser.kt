/*
 * Turns a JSONObject into an IdPublicProfile by calling its constructor; INSTANCE is one shared,
 * stateless instance.
 */
package account

import app.identity.IdPublicProfile
import org.json.JSONObject

class AccountDataParser : (JSONObject) -> IdPublicProfile {
   companion object {
      @kotlin.jvm.JvmField
      val INSTANCE = AccountDataParser()
   }

   override fun invoke(p1: JSONObject): IdPublicProfile {
      return IdPublicProfile(p1)
   }
}
