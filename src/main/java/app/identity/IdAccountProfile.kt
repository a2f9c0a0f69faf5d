/*
 * Pairs an IdAccount with an optional name, an Image and an optional connected system, built
 * internally from JSON plus an account map.
 */
package app.identity

import com.sellerex.id.IdAccount
import com.sellerex.id.model.IdConnectedSystem
import org.json.JSONException
import org.json.JSONObject

data class IdAccountProfile(
        val account: IdAccount,
        val name: String?,
        val image: Image,
        val connectedSystem: IdConnectedSystem?
) {
        /**
         * Throws JSONException when scid is missing or not found in the map, while a name or image
         * field that is not a string becomes null.
         */
        @Throws(JSONException::class)
        internal constructor(
                json: JSONObject,
                idAccounts: Map<String, IdAccount>
        ) : this(
                idAccounts[json.getString("scid")] ?: throw JSONException("Account not found"),
                json.opt("name") as? String,
                Image(json.opt("avatarImage") as? String, json.opt("imageURL") as? String),
                json.optJSONObject("connectedSystem")?.let(::IdConnectedSystem),
        )
}
