/*
 * Does the same as PinResponseHandler: passes each JSONObject to the held SocialClient's
 * handleResponseData and returns its result.
 */
package account

import org.json.JSONObject

class PinValidationHandler(socialClient: SocialClient) : (JSONObject) -> JSONObject {
   private final val socialClient: SocialClient

   init {
      this.socialClient = socialClient;
   }

   override fun invoke(p1: JSONObject): JSONObject {
      return this.socialClient.handleResponseData(p1)
   }
}
