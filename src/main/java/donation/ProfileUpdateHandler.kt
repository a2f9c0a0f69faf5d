/*
 * Applies a server profile update: with no profile in the response nothing changes; otherwise the
 * profile replaces the stored one and social features are enabled only if both the config flag and
 * the profile allow them.
 */
package donation

import com.sellerex.id.SupercellId
import app.identity.IdSetProfileResponse

internal class ProfileUpdateHandler(private val store: ProfileRepository): Function1<IdSetProfileResponse, Unit> {

  override fun invoke(response: IdSetProfileResponse): Unit {
    val profile = response.profile ?: return
    store.update(ProfileRepository.ProfileAction.ResetFromServer(profile))
    SupercellId.sharedServices.notificationBadgeStore().setSocialFeaturesEnabled(SupercellId.sharedServices.config.socialFeatureEnabled && profile.hasSocialFeatures())
  }
}
