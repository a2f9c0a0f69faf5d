package app.account.ui

import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.util.RemoteConfigKey

/**
 * The avatars and nickname rules of the remote configuration: portrait names (`names`),
 * backgrounds (`gradients`, each "startRRGGBB:endRRGGBB") and nickname lengths
 * (`nameLengthLimits`, [min, max]).
 */
object AvatarCatalog {

    val names: List<String>
        get() = SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.NAMES) ?: emptyList()

    val images: List<String>
        get() = names

    val backgrounds: List<Account>
        get() = SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.GRADIENTS)
                ?.mapNotNull { AvatarAsset.parseBackground(it.split(':')) } ?: emptyList()

    val maxLength: Int?
        get() = SupercellId.remoteConfiguration.getIntList(RemoteConfigKey.NAME_LENGTH_LIMITS)?.getOrNull(1)

    /**
     * Null for a nickname within the limits, else the error that tells which limit it breaks.
     */
    fun validateNickname(name: String): ApiError? {
        val minLength = SupercellId.remoteConfiguration.getIntList(RemoteConfigKey.NAME_LENGTH_LIMITS)?.getOrNull(0) ?: 1
        val length = name.trim().length
        return when {
            length < minLength -> ApiError("nickname_too_short")
            maxLength?.let { length > it } == true -> ApiError("nickname_too_long")
            else -> null
        }
    }
}
