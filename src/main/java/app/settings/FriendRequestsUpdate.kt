/*
 * Builds a deferred profile update that blocks incoming friend requests when enabled is false and
 * unblocks them when it is true.
 */
package app.settings

import app.identity.IdSetProfileResponse
import xd.CachedResource

import com.sellerex.id.SupercellId

internal class FriendRequestsUpdate(private val enabled: Boolean) : () -> CachedResource<IdSetProfileResponse> by {
    SupercellId.sharedServices.profileRepository.updateProfile(blockIncomingFriendRequests = !enabled)
}
