/*
 * Parses the JSON stored under "info" in the fragment's private preferences into IdInfo. Returns
 * null when there is no context, no entry, or any exception.
 */
package app.profile.ui

import android.content.Context
import com.sellerex.id.model.IdInfo
import org.json.JSONObject

class SavedIdInfoLoader(
  val fragment: ConnectedGamesFragment
) : () -> IdInfo? {
  override fun invoke(): IdInfo? {
    return try {
      fragment.context
        ?.getSharedPreferences("SupercellIdSystems", Context.MODE_PRIVATE)
        ?.getString("info", null)
        ?.let { json ->
          IdInfo(JSONObject(json))
        }
    } catch (ignored: Exception) {
      null
    }
  }
}
