/*
 * Passes a response JSONObject to the held SocialClient's handleResponseData and returns whatever
 * that call returns.
 */
package account

import org.json.JSONObject

class PinResponseHandler(socialClient: SocialClient) : (JSONObject) -> JSONObject {
   private final val socialClient: SocialClient

   init {
      this.socialClient = socialClient;
   }

   override fun invoke(p1: JSONObject): JSONObject {
      return this.socialClient.handleResponseData(p1)
   }
}
