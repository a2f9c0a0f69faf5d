/*
 * Serializes an IdProfile to JSON and writes it under the repository's profile key in the
 * "IdProfiles" preferences, the same file and key RestoreProfileTask parses back through
 * IdProfile(JSONObject). Name, avatar image and image URL are each nested with their
 * change-allowed time, and connected systems are built field by field.
 */
package donation

import android.content.Context
import android.util.Log
import com.sellerex.id.model.IdProfile
import org.json.JSONArray
import org.json.JSONObject

internal class ProfileSaver(private val store: ProfileRepository, private val profile: IdProfile): Function0<Int> {
  override fun invoke(): Int {
    val editor = store.context.getSharedPreferences("IdProfiles", Context.MODE_PRIVATE).edit()


    val jsonObject = profile.run {
      val json = JSONObject()
      json.put("scid", scid)
      // Each optional field becomes a nested object only when present, e.g. a name becomes
      // {"name": {"name": value, "changeAllowed": time}}; a null name leaves the key out.
      name?.let {
        JSONObject().apply {
          put("name", it)
          put("changeAllowed", nameChangeAllowed.time)
        }.let {jsonObject -> json.put("name", jsonObject) }
      }
      avatarImage?.let {
        JSONObject().apply {
          put("image", it)
          put("changeAllowed", avatarChangeAllowed.time)
        }.let {jsonObject -> json.put("avatarImage", jsonObject) }
      }
      imageURL?.let {
        JSONObject().apply {
          put("URL", it)
          put("changeAllowed", imageChangeAllowed.time)
        }.let {jsonObject -> json.put("imageURL", jsonObject) }
      }
      // putOpt adds the key only when the QR code URL is non-null.
      json.putOpt("qrCodeURL", qrCodeURL)
      json.put("universalLink", universalLink)
      json.put("forcedOfflineStatus", forcedOfflineStatus)
      json.put("blockIncomingFriendRequests", blockIncomingFriendRequests)
      JSONArray().let {jsonObject ->
        availableSystems.forEach {
          jsonObject.put(it.toJson())
        }
        json.put("availableSystems", jsonObject)
      }
      JSONArray().let {jsonObject ->
        connectedSystems
          .forEach {
            // Only the system name is always written; username, progress, score and
            // seasonPassActive appear only when non-null, so a system with just progress 1 and 2
            // becomes {"system": name, "progress": [1, 2]}.
            val system = JSONObject()
            system.put("system", it.systemName)
            it.username?.let {accountName -> system.put("username", accountName) }
            it.progress?.let {progress ->
              JSONArray().let {progressJson ->
                progress.forEach {entry -> progressJson.put(entry) }
                system.put("progress", progressJson)
              }
            }
            it.score?.let {
              system.put("score", it)
            }
            it.seasonPassActive?.let {
              system.put("seasonPassActive", it)
            }
            jsonObject.put(system)
          }
        json.put("connectedSystems", jsonObject)
      }
      json.put("supportTier", supportTier)
      json
    }

    editor.putString(store.profileKey, jsonObject.toString())
    editor.apply()
    return Log.d("ProfileStorage", "saved to persistent storage " + store.profileKey)
  }
}
