/*
 * Serialises an IdInfo into the private SupercellIdSystems preferences as one JSON string under
 * the key info. availableSystems is built from each system's toJson, and connectedSystems is a
 * list of objects shaped like {"system": value}.
 */
package app.profile.ui

import android.content.Context
import android.content.SharedPreferences
import com.sellerex.id.model.IdInfo
import org.json.JSONArray
import org.json.JSONObject

// Replaces the cached systems info with the given one
class SaveInfoAction(private val fragment: ConnectedGamesFragment, private val info: IdInfo) :
        () -> SharedPreferences.Editor? {
    override fun invoke(): SharedPreferences.Editor? {
        // Returns null and saves nothing when the fragment has no context, as when it is not
        // attached.
        return fragment.context?.getSharedPreferences("SupercellIdSystems", Context.MODE_PRIVATE)?.edit()
                ?.apply {
                    // Clearing first drops every other key in this file, so info is the only entry
                    // left.
                    clear()

                    val systemsJson = JSONObject()

                    val availableSystemsJson = JSONArray()
                    for (system in info.availableSystems) {
                        availableSystemsJson.put(system.toJson())
                    }
                    systemsJson.put("availableSystems", availableSystemsJson)

                    val connectedSystemsJson = JSONArray()
                    for (system in info.connectedSystems) {
                        val item = JSONObject()
                        item.put("system", system)
                        connectedSystemsJson.put(item)
                    }
                    systemsJson.put("connectedSystems", connectedSystemsJson)

                    putString("info", systemsJson.toString(0))
                    // apply writes in the background; the returned editor has already been
                    // applied.
                    apply()
                }
    }
}
