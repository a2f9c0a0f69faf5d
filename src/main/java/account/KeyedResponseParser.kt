/*
 * Turns a response object keyed by scid into a map from each scid to its parsed IdPublicProfile or
 * the exception its entry raised.
 */
package account

import app.account.ui.Either
import app.identity.IdPublicProfile
import org.json.JSONObject

class KeyedResponseParser(private val owner: BaseApiClient.Owner) : (JSONObject) -> Map<String, Either<IdPublicProfile, Exception>> {
    override fun invoke(data: JSONObject): Map<String, Either<IdPublicProfile, Exception>> {
        return data.keys().asSequence().associateWith { scid ->
            try {
                val json = data.getJSONObject(scid)
                // The entry goes through handleResponseData before the profile is built, so
                // failures in either become that scid's Right.
                Either.Left(IdPublicProfile(owner.outer.handleResponseData(json)))
            } catch (e: Exception) {
                Either.Right(e)
            }
        }
    }
}
