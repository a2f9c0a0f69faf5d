/*
 * Keeps the user's profile as a ProfileState and changes it only by passing ProfileAction reducers
 * to update. A non-empty profileKey starts a restore task at construction, and later each new
 * server profile is handed to a saver task. As a result, local edits are not persisted.
 * fetchProfile replaces the state with the server copy. updateProfile applies an edit locally
 * first, then sends it and attaches success and failure handlers to the returned resource.
 */
package donation

import android.content.Context
import android.os.Build
import ui.fail
import ui.success
import ui.task
import app.identity.IdProfileInfo
import app.identity.IdSetProfileResponse
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdProfile
import async.CachedResource

class ProfileRepository(
    val context: Context,
    val profileKey: String?
) : StateStore<ProfileState>() {

    init {
        // A null or empty key means there is nowhere to restore from, so the state stays null
        // until a fetch or update.
        if (!profileKey.isNullOrEmpty()) {
            task(RestoreProfileTask(this))
        }
    }

    override fun onChanged(oldState: ProfileState?, newState: ProfileState?) {
        // serverProfile is null for FromPersistentStorage, so restoring from storage never
        // triggers a save. For example, a move from FromPersistentStorage to FromServer(p) saves
        // p.
        val oldProfile = oldState?.serverProfile
        val newProfile = newState?.serverProfile
        // Only a changed server profile is persisted, and only when there is a key to store it under
        if (oldProfile != newProfile && newProfile != null) {
            val key = profileKey
            if (!key.isNullOrEmpty()) {
                task(ProfileSaver(this, newProfile))
            }
        }
    }

    /**
     * The onboarding flag is written as a plain boolean on every successful load: true only if the
     * social feature is on and the profile needs setup, otherwise false.
     */
    fun fetchProfile(): CachedResource<IdProfile> {
        val resource = SupercellId.sharedServices.getProfileService().loadProfile()
        success(resource) { profile ->
            update(ProfileAction.ResetFromServer(profile))
            SupercellId.sharedServices.notificationBadgeStore().setNeedsOnboarding(
                SupercellId.sharedServices.config.socialFeatureEnabled &&
                    profile.needsProfileSetup()
            )
        }
        return resource
    }

    fun updateProfile(
        name: String? = null,
        avatarImage: String? = null,
        forcedOfflineStatus: Boolean? = null,
        blockIncomingFriendRequests: Boolean? = null
    ): CachedResource<IdSetProfileResponse> {
        // Applied before the request so latestProfile shows the edit while the server call is
        // pending; a null argument leaves that field as it was.
        update(ProfileAction.UpdateLocal(name, avatarImage, forcedOfflineStatus, blockIncomingFriendRequests))
        val resource = SupercellId.sharedServices.getProfileService().updateProfile(
            name, avatarImage, forcedOfflineStatus, blockIncomingFriendRequests
        )
        success(resource, ProfileUpdateHandler(this))
        fail(resource, SocialFeatureUpdater(this))
        return resource
    }

    /**
     * Each action maps the previous state, which may be null, to the next one.
     */
    sealed class ProfileAction : StateReducer<ProfileState> {

        data class ResetFromServer(val profile: IdProfile) : ProfileAction() {
            /**
             * Replaces the whole state, discarding any local edit and any stored base.
             */
            override fun reduce(state: ProfileState?): ProfileState? =
                ProfileState.FromServer(fromServer = profile, local = null)
        }

        data class ResetFromPersistentStorage(val profile: IdProfile) : ProfileAction() {
            /**
             * Only fills an empty store: if any state already exists, for example a server profile
             * that arrived first, the stored copy is ignored.
             */
            override fun reduce(state: ProfileState?): ProfileState? =
                state ?: ProfileState.FromPersistentStorage(fromPersistentStorage = profile, local = null)
        }

        data class UpdateLocal(
            val name: String?,
            val avatarImage: String?,
            val forcedOfflineStatus: Boolean?,
            val blockIncomingFriendRequests: Boolean?
        ) : ProfileAction() {
            override fun reduce(state: ProfileState?): ProfileState? {
                // With no state there is no base profile to edit, so the state stays null.
                val profile = state?.latestProfile ?: return null
                // For example, name = "A" with every other argument null keeps the avatar, image
                // URL and flags from latestProfile and changes only the name.
                val updated = IdProfile(
                    profile.scid,
                    name ?: profile.name,
                    profile.nameChangeAllowed,
                    avatarImage ?: profile.avatarImage,
                    profile.avatarChangeAllowed,
                    // A new avatar image drops the previous image URL
                    if (avatarImage == null) profile.imageURL else null,
                    profile.imageChangeAllowed,
                    profile.qrCodeURL,
                    profile.universalLink,
                    forcedOfflineStatus ?: profile.forcedOfflineStatus,
                    blockIncomingFriendRequests ?: profile.blockIncomingFriendRequests,
                    profile.availableSystems,
                    profile.connectedSystems,
                    profile.supportTier
                )
                // The edit goes into the local slot, leaving the server or stored base intact so
                // ClearLocalAction can fall back to it.
                return state.withLocalProfile(updated)
            }
        }

        object ClearLocalAction : ProfileAction() {
            override fun reduce(state: ProfileState?): ProfileState? =
                state?.withLocalProfile(null)
        }

        data class UpdateFromServer(
            val profileInfo: IdProfileInfo
        ) : ProfileAction() {
            override fun reduce(state: ProfileState?): ProfileState? {
                // Available and connected systems are kept from the current latestProfile, or are
                // empty lists when there is no state.
                val currentProfile = state?.latestProfile
                val availableSystems = currentProfile?.availableSystems ?: emptyList()
                val connectedSystems = currentProfile?.connectedSystems ?: emptyList()
                val newProfile = IdProfile(
                    profileInfo.scid,
                    profileInfo.name,
                    profileInfo.nameChangeAllowed,
                    profileInfo.avatarImage,
                    profileInfo.avatarChangeAllowed,
                    profileInfo.imageURL,
                    profileInfo.imageChangeAllowed,
                    profileInfo.qrCodeURL,
                    profileInfo.universalLink,
                    profileInfo.forcedOfflineStatus,
                    profileInfo.blockIncomingFriendRequests,
                    availableSystems,
                    connectedSystems,
                    profileInfo.supportTier
                )
                // As with ResetFromServer, any pending local edit is dropped.
                return ProfileState.FromServer(fromServer = newProfile, local = null)
            }
        }
    }

    companion object {
        fun clearLocalProfiles(context: Context) {
            task {
                // deleteSharedPreferences exists only from API 24; older versions can only clear
                // the file's contents.
                if (Build.VERSION.SDK_INT >= 24) {
                    context.deleteSharedPreferences("IdProfiles")
                } else {
                    context.getSharedPreferences("IdProfiles", 0)?.edit()?.clear()?.apply()
                }
            }
        }
    }
}
