package app.settings

import app.identity.IdSetProfileResponse
import xd.CachedResource

import com.sellerex.id.SupercellId

/**
 * The switch means "appear online"; enabled = true sends userSelectedOnlineDisplayEnabled = false.
 */
internal class OnlineStatusUpdate(private val enabled: Boolean) : () -> CachedResource<IdSetProfileResponse> by {
    SupercellId.sharedServices.profileRepository.updateProfile(userSelectedOnlineDisplayEnabled = !enabled)
}
