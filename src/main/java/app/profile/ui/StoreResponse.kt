/*
 * Stores loaded subscriptions on the given fragment, replacing the previous value.
 */
package app.profile.ui

import app.identity.Subscriptions

object StoreResponse : (ProfileSettingsFragment, Subscriptions) -> Unit {
    override fun invoke(owner: ProfileSettingsFragment, p2: Subscriptions) {
        owner.subscriptions = p2
    }
}
