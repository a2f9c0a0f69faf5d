/*
 * Callback that re-renders the fragment by calling its updateViews.
 */
package app.settings

internal object ViewRefresher : Function1<SubscriptionsFragment, Unit> {
    override fun invoke(fragment: SubscriptionsFragment) = with(fragment) {
        updateViews()
    }
}
