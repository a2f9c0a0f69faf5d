/*
 * Reads the email marketing permission and the marketing consent for each scope from a JSON
 * object.
 */
package app.identity

import org.json.JSONObject

data class Subscriptions(
    val hasEmailMarketingPermission: Boolean,
    val marketingScopeConsents: List<MarketingScope>
) {
    data class MarketingScope(
        val id: String,
        val localizedName: String,
        val hasConsent: Boolean
    ) {
        override fun toString(): String =
            "Scope(id=$id, localizedName=$localizedName, hasConsent=$hasConsent)"

        companion object {
            /**
             * Throws JSONException if a scope key is missing, because all three keys are required.
             */
            fun parseScope(consent: JSONObject) = MarketingScope(
                consent.getString("scope_id"),
                consent.getString("scope_localized_name"),
                consent.getBoolean("scope_consent")
            )
        }
    }

    override fun toString(): String =
        "IdSubscriptions(hasEmailMarketingPermission=$hasEmailMarketingPermission, marketingScopeConsents=$marketingScopeConsents)"

    companion object {
        fun parse(data: JSONObject): Subscriptions {
            // Both top-level keys are required, and a missing one throws JSONException before
            // anything is built.
            val scopesConsents = data.getJSONArray("marketing_scope_consents")
            val hasEmailMarketingPermission = data.getBoolean("email_marketing_permission")
            return Subscriptions(
                hasEmailMarketingPermission,
                (0 until scopesConsents.length()).map { scopesConsents.getJSONObject(it) }
                    .map { MarketingScope.parseScope(it) }
            )
        }
    }
}
