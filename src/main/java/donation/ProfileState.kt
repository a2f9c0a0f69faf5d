/*
 * Models the profile as a base copy, either from the server or from storage, with an optional
 * local edit on top. latestProfile prefers the edit, and serverProfile exposes only a server base.
 */
package donation

import com.sellerex.id.model.IdProfile

sealed class ProfileState {
    val latestProfile: IdProfile get() {
        return when (this) {
            is FromPersistentStorage -> this.local ?: this.fromPersistentStorage
            is FromServer -> this.local ?: this.fromServer
        }
    }

    val serverProfile: IdProfile? get() = when (this) {
        is FromServer -> this.fromServer
        else -> null
    }

    /**
     * Keeps the variant and base but replaces the edit. Passing null removes it, so latestProfile
     * falls back to the base.
     */
    fun withLocalProfile(profile: IdProfile?): ProfileState = when (this) {
        is FromPersistentStorage -> FromPersistentStorage(fromPersistentStorage = this.fromPersistentStorage, local = profile)
        is FromServer -> FromServer(fromServer = this.fromServer, local = profile)
    }

    data class FromPersistentStorage(
        val fromPersistentStorage: IdProfile,
        val local: IdProfile? = null
    ) : ProfileState()

    data class FromServer(
        val fromServer: IdProfile,
        val local: IdProfile? = null
    ) : ProfileState()
}
