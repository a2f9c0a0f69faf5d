/*
 * Builds an in-game friend entry from JSON. It splits the app field into an IdApp and defaults a
 * missing relationship to Strangers.instance.
 */
package app.identity

import com.sellerex.id.model.IdRelationshipStatus
import org.json.JSONObject

data class GameFriendInfo(
    val appAccount: String,
    val app: IdApp,
    val username: String?,
    val relationship: IdRelationshipStatus,
) {
    constructor(jsonObject: JSONObject) : this(
        appAccount = jsonObject.getString("appAccount"),
        app = jsonObject.getString("app").split("-", limit = 2).let {
            IdApp(it[0], it[1])
        },
        username = jsonObject.opt("name") as? String,
        relationship = jsonObject.optJSONObject("relationship")?.let(IdRelationshipStatus::fromJson)
            ?: IdRelationshipStatus.Strangers.instance,
    ) {

    }

    override fun toString(): String =
        "IdGameFriendInfo(appAccount=$appAccount, app=$app, username=$username, relationship=$relationship)"
}
