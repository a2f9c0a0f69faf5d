/*
 * Does the same as AccountResponseDataHandler; AccountApi gives one to then after each confirm or
 * validate post.
 */
package account

import org.json.JSONObject

class AccountResponseHandler(accountApi: AccountApi) : (JSONObject) -> JSONObject {
   private final val accountApi: AccountApi

   init {
      this.accountApi = accountApi;
   }

   override fun invoke(p1: JSONObject): JSONObject {
      return this.accountApi.handleResponseData(p1)
   }
}
