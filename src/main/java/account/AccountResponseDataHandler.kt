/*
 * Passes a response JSONObject to the held AccountApi's handleResponseData and returns its result,
 * keeping no other state.
 */
package account

import org.json.JSONObject

class AccountResponseDataHandler(accountApi: AccountApi) : (JSONObject) -> JSONObject {
   private final val accountApi: AccountApi

   init {
      this.accountApi = accountApi;
   }

   override fun invoke(p1: JSONObject): JSONObject {
      return this.accountApi.handleResponseData(p1)
   }
}
