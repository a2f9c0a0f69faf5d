/*
 * Passes a response through the client's handleResponseData and returns its result.
 */
package account

import org.json.JSONObject

class ResponseDataMapper4(private val client: SocialClient) : (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject {
        return client.handleResponseData(response)
    }
}
