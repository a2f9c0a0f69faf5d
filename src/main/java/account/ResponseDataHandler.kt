/*
 * Adapts SocialClient.handleResponseData to a function type, returning its result for each
 * JSONObject.
 */
package account

import org.json.JSONObject

internal class ResponseDataHandler(private val client: SocialClient) : Function1<JSONObject, JSONObject> {
    override fun invoke(p1: JSONObject): JSONObject {
        return client.handleResponseData(p1)
    }
}
