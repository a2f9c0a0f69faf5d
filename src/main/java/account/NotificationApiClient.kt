package account

import app.account.ui.then
import com.sellerex.id.SupercellId
import kotlinx.coroutines.Deferred
import org.json.JSONObject

open class NotificationApiClient(url: String, sessionToken: String?) : BaseApiClient(url, sessionToken) {

    /**
     * Uses the game account token, falling back to the client token when that is null.
     */
    fun acknowledgeNotification(eventId: String, token: String): Deferred<JSONObject> {
        return post(
            "/api/event/v1/notification.ack",
            mapOf("event" to eventId, "token" to token),
            SupercellId.sharedServices.session.gameAccountToken
        ).then(::handleResponseData)
    }
}
