package donation

/**
 * The counts behind the game's notification badge. Received friend requests count only while the
 * social features are on.
 */
data class NotificationBadgeData(
    val needsOnboarding: Boolean = false,
    val receivedFriendRequests: Int = 0,
    val receivedDonations: Int = 0,
    val socialFeaturesEnabled: Boolean = true,
) {
    val receivedInvites: Int get() = if (socialFeaturesEnabled) receivedFriendRequests else 0
}

/** The notification badge's counts: received friend requests and donations. */
class NotificationBadgeStore : StateStore<NotificationBadgeData>() {

    sealed class NotificationBadgeAction : StateReducer<NotificationBadgeData> {
        data class ReceivedInvitesAction(val count: Int) : NotificationBadgeAction() {
            override fun reduce(state: NotificationBadgeData?) =
                (state ?: NotificationBadgeData()).copy(receivedFriendRequests = count)
        }

        data class ReceivedDonationsAction(val count: Int) : NotificationBadgeAction() {
            override fun reduce(state: NotificationBadgeData?) =
                (state ?: NotificationBadgeData()).copy(receivedDonations = count)
        }

        /** Adds to the received friend requests (a negative amount lowers them), never below 0. */
        data class ReceivedInvitesChange(val amount: Int) : NotificationBadgeAction() {
            override fun reduce(state: NotificationBadgeData?) = (state ?: NotificationBadgeData()).let {
                it.copy(receivedFriendRequests = maxOf(0, it.receivedFriendRequests + amount))
            }
        }

        data class NeedsOnboardingAction(val needsOnboarding: Boolean) : NotificationBadgeAction() {
            override fun reduce(state: NotificationBadgeData?) =
                (state ?: NotificationBadgeData()).copy(needsOnboarding = needsOnboarding)
        }

        data class SocialFeaturesAction(val enabled: Boolean) : NotificationBadgeAction() {
            override fun reduce(state: NotificationBadgeData?) =
                (state ?: NotificationBadgeData()).copy(socialFeaturesEnabled = enabled)
        }
    }

    fun incrementBy(amount: Int) = update(NotificationBadgeAction.ReceivedInvitesChange(amount))

    fun setSocialFeaturesEnabled(enabled: Boolean) = update(NotificationBadgeAction.SocialFeaturesAction(enabled))

    /** The badge shows while the player's profile still needs setting up. */
    fun setNeedsOnboarding(needsOnboarding: Boolean) = update(NotificationBadgeAction.NeedsOnboardingAction(needsOnboarding))
}
