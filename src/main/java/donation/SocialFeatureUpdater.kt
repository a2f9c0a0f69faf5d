/*
 * On an error, dispatches ClearLocalAction, then recomputes the social-features flag from whatever
 * latest profile remains; with none, the == true check yields false.
 */
package donation

import com.sellerex.id.SupercellId

internal class SocialFeatureUpdater(private val store: ProfileRepository): Function1<Exception, Unit> {
  override fun invoke(exception: Exception): Unit {
    store.update(ProfileRepository.ProfileAction.ClearLocalAction)
    SupercellId.sharedServices.notificationBadgeStore()
      .setSocialFeaturesEnabled(
        SupercellId.sharedServices.config.socialFeatureEnabled &&
            (store.value?.latestProfile?.hasSocialFeatures() == true))
  }
}
