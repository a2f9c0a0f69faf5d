/*
 * Callback that stores fetched Subscriptions in the fragment's response field.
 */
package app.settings

import app.identity.Subscriptions

internal object ResponseSetter : Function2<SubscriptionsFragment, Subscriptions, Unit> {
    override fun invoke(fragment: SubscriptionsFragment, response: Subscriptions) = with(fragment) {
        this.response = response
    }
}
