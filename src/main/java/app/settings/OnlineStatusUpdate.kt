package app.settings

import app.identity.IdSetProfileResponse
import xd.CachedResource

import com.sellerex.id.SupercellId

/**
 * The switch means "appear online"; enabled = false sends forcedOfflineStatus = true (online display off).
 */
internal class OnlineStatusUpdate(private val enabled: Boolean) : () -> CachedResource<IdSetProfileResponse> by {
    SupercellId.sharedServices.profileRepository.updateProfile(forcedOfflineStatus = !enabled)
}
