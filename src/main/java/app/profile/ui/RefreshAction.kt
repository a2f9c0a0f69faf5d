/*
 * Reloads a fragment's subscriptions when called with it, so refreshSubscriptions can be passed
 * where a one-argument function is expected.
 */
package app.profile.ui

object RefreshAction : (ProfileSettingsFragment) -> Unit {
    override fun invoke(owner: ProfileSettingsFragment) {
        owner.refreshSubscriptions()
    }
}
