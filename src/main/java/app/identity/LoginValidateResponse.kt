/*
 * Parses a login validation reply. isBound is required, so a missing value throws JSONException,
 * while system is null unless an object is present.
 */
package app.identity

import com.sellerex.id.model.IdConnectedSystem
import org.json.JSONObject

data class LoginValidateResponse(
    val isBound: Boolean,
    val system: IdConnectedSystem?,
) {
    constructor(jsonObject: JSONObject) : this(
        isBound = jsonObject.getBoolean("isBound"),
        system = jsonObject.optJSONObject("system")?.let(::IdConnectedSystem)
    ) {

    }

    override fun toString(): String =
        "IdLoginValidateResponse(isBound=$isBound, system=$system)"
}
