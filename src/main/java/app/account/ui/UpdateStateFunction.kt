/*
 * Builds a copy of the wrapped promotion with only its localization replaced; pid, pt, issuedAt,
 * expiration and notBefore are regrouped into a new Args.
 */
package app.account.ui

import app.identity.Notification2

class UpdateStateFunction(private val promo: Notification2.VisibleNotification) :
    Function1<Localization, Any> {

    override fun invoke(localization: Localization): Any {
        // Throws ClassCastException when the wrapped notification is any other variant.
        val old = promo as Notification2.VisibleNotification.PromotionV1
        return Notification2.VisibleNotification.PromotionV1(
            old.link,
            old.token,
            old.localizationsUrl,
            old.iconUrl,
            old.localizedText,
            Notification2.Args(
                old.pid,
                old.pt,
                old.issuedAt,
                old.expiration,
                old.notBefore
            ),
            localization
        )
    }
}
