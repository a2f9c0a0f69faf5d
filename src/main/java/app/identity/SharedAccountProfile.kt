/*
 * Builds a shared account profile from JSON by using its scid to find the accounts already known
 * for that scid, then collects its connected systems.
 */
package app.identity

import app.support.JsonArrays
import com.sellerex.id.IdAccount
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdConnectedSystem
import org.json.JSONException
import org.json.JSONObject

data class SharedAccountProfile(
    val accounts: List<IdAccount>,
    val scid: String,
    val name: String?,
    val image: Image,
    val connectedSystems: List<IdConnectedSystem>
) {
    /**
     * Throws JSONException when scidTokens has no entry for the scid, and name and both image
     * fields become null unless they hold strings.
     */
    constructor(data: JSONObject, scidTokens: Map<String, List<IdAccount>>) : this(
        scidTokens[data.getString("scid")] ?: throw JSONException("Account not found"),
        data.getString("scid"),
        data.opt("name") as? String,
        Image(
            data.opt("avatarImage") as? String,
            data.opt("imageURL") as? String
        ),
        data.getJSONArray("connectedSystems").let { array ->
            JsonArrays.range(array, "data", 0)
                .mapNotNull { array.optJSONObject(it)?.let { json -> IdConnectedSystem(json) } }
        }
    )

    /**
     * True when the name of any connected system equals the game set in the shared services
     * config.
     */
    fun hasGameConnection() = connectedSystems.any { it.systemName == SupercellId.sharedServices.config.game }

    override fun toString(): String =
        "IdSharedAccountProfile(accounts=$accounts, scid=$scid, name=$name, image=$image, connectedSystems=$connectedSystems)"
}
