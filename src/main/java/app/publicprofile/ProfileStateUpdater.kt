/*
 * Binds a fresh server profile to the fragment. A pending LocalChange keeps its relationship,
 * re-wrapped around the new data as a single layer.
 */
package app.publicprofile

import app.identity.IdPublicProfile
import com.sellerex.id.ui.publicprofile.PublicProfileFragment

object ProfileStateUpdater : (PublicProfileFragment, IdPublicProfile) -> Unit {
  override fun invoke(fragment: PublicProfileFragment, profile: IdPublicProfile) {
    fragment.bindProfile(
      when (val q = fragment.profileState) {
        is ProfileState.LocalChange -> ProfileState.LocalChange(ProfileState.FromServer(profile), q.relationship)
        else -> ProfileState.FromServer(profile)
      }
    )
  }
}
