/*
 * Loads the persisted client state for the store's key from the "ClientState" preferences file and
 * pushes it into the store with a ResetTo action, so the store always ends up with some state.
 */
package donation

import android.content.Context
import app.identity.ClientState
import org.json.JSONException
import org.json.JSONObject

internal class ClientStateLoader(private val store: ClientStateStore): Function0<Unit> {
    override fun invoke() {
      val preferences = store.context.getSharedPreferences("ClientState", Context.MODE_PRIVATE)
      var clientState: ClientState? = null
      if (preferences != null) {
        val jsonString = preferences.getString(store.key, null)
        if (jsonString != null) {
          // Malformed JSON is treated like a missing entry, so the store falls back to an empty
          // ClientState instead of failing.
          clientState = try {
            ClientState(JSONObject(jsonString))
          } catch (exception: JSONException) {
            null
          }
        }
      }
      if (clientState == null) {
        clientState = ClientState()
      }

      store.update(ClientStateStore.Action.ResetTo(clientState))
    }

}
