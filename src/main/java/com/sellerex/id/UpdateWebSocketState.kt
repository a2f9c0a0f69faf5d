/*
 * Applies remote config to the web socket, connecting only when online and the WEB_SOCKET_ENABLED
 * flag is true.
 */
package com.sellerex.id

import com.sellerex.id.util.RemoteConfigKey
import app.account.ui.JsonFields

internal object UpdateWebSocketState : Function1<JsonFields, Unit> {
    override fun invoke(fields: JsonFields) {
        // Shared services are refreshed first, so the client read next comes from the updated
        // services.
        SupercellId.updateSharedServices()

        SupercellId.sharedServices.webSocketClient.run {
            val shouldEnable = SupercellId.m_online && fields.getBoolean(RemoteConfigKey.WEB_SOCKET_ENABLED)

            // Acting only on a change means repeated updates with the same outcome neither
            // reconnect nor disconnect again; the reconnect delay is reset to 100 first.
            if (shouldConnect != shouldEnable) {
                shouldConnect = shouldEnable
                setReconnectDelay(100L)

                if (shouldConnect) {
                    connect()
                } else {
                    disconnect()
                }
            }
        }
    }
}
