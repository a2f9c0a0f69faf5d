/*
 * Checks each per-id entry of a response object on its own, so one failing id gets its own error
 * while the others still report success.
 */
package account

import app.account.ui.Either
import org.json.JSONObject

class KeyedResponseHandler(private val parent: FriendInviteSender) : (JSONObject) -> Map<String, Either<Boolean, Exception>> {
    override fun invoke(data: JSONObject): Map<String, Either<Boolean, Exception>> {
        return data.keys().asSequence().associateWith { scid ->
            try {
                // A non-object entry or a failing check lands in the catch below.
                parent.client.handleResponse(data.getJSONObject(scid))
                Either.Left(true)
            } catch (e: Exception) {
                Either.Right(e)
            }
        }
    }
}
