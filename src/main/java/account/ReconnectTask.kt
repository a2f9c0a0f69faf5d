/*
 * Timer task that doubles the client's reconnect delay, which setReconnectDelay clamps to
 * 100–10000 ms. If the client should still connect, it drops and reopens the socket.
 */
package account

import java.util.TimerTask

internal class ReconnectTask(private val client: WebSocketClient) : TimerTask() {

    override fun run() {
        client.setReconnectDelay(client.reconnectDelay * 2)
        if (client.shouldConnect) {
            client.disconnect()
            client.connect()
        }
    }
}
