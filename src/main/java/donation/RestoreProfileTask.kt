/*
 * Reads the saved profile JSON from the "IdProfiles" preferences under the repository's profile
 * key and, if it parses, loads it into the repository and updates the social-features flag.
 */
package donation

import android.content.Context
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdProfile
import org.json.JSONException
import org.json.JSONObject

// Returns null when no stored profile could be restored.
internal class RestoreProfileTask(private val store: ProfileRepository): Function0<Unit> {
  override fun invoke(): Unit {
    val preferences = store.context.getSharedPreferences("IdProfiles", Context.MODE_PRIVATE)
    if (preferences != null) {
      val jsonString = preferences.getString(store.profileKey, null)
      if (jsonString != null) {
        // A missing entry or malformed JSON leaves the repository and the badge store untouched
        // rather than resetting them.
        val profile: IdProfile? = try {
          IdProfile(JSONObject(jsonString))
        } catch (e: JSONException) {
          null
        }

        if (profile != null) {
          store.update(ProfileRepository.ProfileAction.ResetFromPersistentStorage(profile))
          SupercellId.sharedServices.notificationBadgeStore().setSocialFeaturesEnabled(SupercellId.sharedServices.config.socialFeatureEnabled && profile.hasSocialFeatures())
          return Unit
        }
      }
    }
    return Unit
  }
}
