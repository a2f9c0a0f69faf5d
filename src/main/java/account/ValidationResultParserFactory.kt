/*
 * Builds a LoginValidateResponse from each JSONObject, the same construction validateLogin does
 * inline; INSTANCE is shared.
 */
package account

import app.identity.LoginValidateResponse
import org.json.JSONObject

class ValidationResultParserFactory : (JSONObject) -> LoginValidateResponse {
   companion object {
      @kotlin.jvm.JvmField
      val INSTANCE = ValidationResultParserFactory()
   }

   override fun invoke(p1: JSONObject): LoginValidateResponse {
      return LoginValidateResponse(p1)
   }
}
