/*
 * Wraps the account endpoints of the base client: each method posts to one path, passes the reply
 * through handleResponseData to reach its "data" object, then turns that object into a model or
 * settings. Booleans travel as the strings "true" and "false" in the form body.
 */
package account

import app.account.ui.then
import app.identity.Subscriptions
import com.sellerex.id.model.IdInfo
import kotlinx.coroutines.Deferred

open class AccountApiClient(url: String, sessionToken: String?) : BaseApiClient(url, sessionToken) {

    fun getAccountInfo(): Deferred<IdInfo> {
        return post("/api/account/info.get")
            .then(::handleResponseData)
            .then(::IdInfo)
    }

    fun getSettings(): Deferred<Subscriptions> {
        return post("/api/account/settings.get")
            .then(::handleResponseData)
            .then(Subscriptions.Companion::parse)
    }

    fun setMarketingConsent(scopeId: String, consent: Boolean): Deferred<Subscriptions.MarketingScope> {
        // Returns only the changed scope, parsed from the reply, not the full settings.
        return post("/api/account/settings.setConsent", mapOf("marketing_scope" to scopeId, "marketing_scope_consent" to if (consent) "true" else "false"))
            .then(::handleResponseData)
            .then(Subscriptions.MarketingScope.Companion::parseScope)
    }

    fun setMarketingEnabled(enabled: Boolean): Deferred<Subscriptions> {
        return post("/api/account/settings.set", mapOf("accept_marketing" to if (enabled) "true" else "false"))
            .then(::handleResponseData)
            .then(Subscriptions.Companion::parse)
    }
}
