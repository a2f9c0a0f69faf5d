/*
 * Runs the client's handleResponse on a response, then passes that same object on.
 */
package account

import org.json.JSONObject

class ResponseHandler4(private val client: SocialClient) : (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject {
        client.handleResponse(response)
        return response
    }
}
