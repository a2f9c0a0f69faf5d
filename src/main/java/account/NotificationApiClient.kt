/*
 * Posts notification acknowledgements, sending the event id and token as form fields and returning
 * the reply's "data" object. The game account token from shared config is passed to post, so when
 * it is not null it replaces the client's own session token.
 */
package account

import app.account.ui.then
import com.sellerex.id.SupercellId
import kotlinx.coroutines.Deferred
import org.json.JSONObject

open class NotificationApiClient(url: String, sessionToken: String?) : BaseApiClient(url, sessionToken) {

    fun acknowledgeNotification(eventId: String, token: String): Deferred<JSONObject> {
        return post(
            "/api/event/v1/notification.ack",
            mapOf("event" to eventId, "token" to token),
            SupercellId.sharedServices.config.gameAccountToken
        ).then(::handleResponseData)
    }

    // The acknowledgement under the names that the notification cards use.
    fun trackAction(eventId: String, token: String) = acknowledgeNotification(eventId, token)

    fun show(eventId: String, token: String) = acknowledgeNotification(eventId, token)

    fun log(eventId: String, token: String) = acknowledgeNotification(eventId, token)
}
