/*
 * Sends a play invite to several ids in one request and yields, per id, either success or the
 * exception behind its failure.
 */
package account

import app.account.ui.Either
import app.account.ui.mapFail
import app.account.ui.then
import kotlinx.coroutines.Deferred
import org.json.JSONArray

class FriendInviteSender(val client: SocialClient, private val inviteType: String) : (List<String>) -> Deferred<Map<String, Either<Boolean, Exception>>> {
    override fun invoke(scids: List<String>): Deferred<Map<String, Either<Boolean, Exception>>> {
        // All ids travel as a single JSON array string in the "scids" parameter.
        val scidsJson = JSONArray(scids).toString()
        val params = mapOf("scids" to scidsJson, "inviteType" to inviteType)
        // Response data is extracted, then each key is checked separately; a failure of the whole
        // chain maps every requested id to that error.
        return client.request("/api/social/v2/friends.sendInviteToPlay", params)
            .then(ResponseDataMapper2(client))
            .then(KeyedResponseHandler(this))
            .mapFail(ErrorListMapper(scids))
    }
}
