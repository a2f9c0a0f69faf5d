/*
 * Serializes a ClientState's seen in-game friends and seen new games as two JSON arrays and writes
 * the string under the store's key in the "ClientState" preferences, where ClientStateLoader reads
 * it back through ClientState(JSONObject).
 */
package donation

import android.content.Context
import android.util.Log
import app.identity.ClientState
import org.json.JSONArray
import org.json.JSONObject

internal class ClientStateSaver(private val store: ClientStateStore, private val state: ClientState): Function0<Int> {
  override fun invoke(): Int {
    val editor = store.context.getSharedPreferences("ClientState", Context.MODE_PRIVATE).edit()
    val jsonObject = JSONObject().apply {
      put("seenInGameFriends", JSONArray().apply {
        state.seenInGameFriends.forEach {
          put(it)
        }
      })
      put("seenNewGames", JSONArray().apply {
        state.seenNewGames.forEach {
          put(it)
        }
      })
    }

    editor.putString(store.key, jsonObject.toString())
    editor.apply()

    // The Int returned is whatever Log.d returns.
    return Log.d("ClientStateStorage", "saved to persistent storage ${store.key}")
  }
}
