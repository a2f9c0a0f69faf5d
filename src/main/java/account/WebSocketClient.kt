package account

import app.drawable.DrawableUtils
import app.gift.ClientInfo
import app.gift.Envelope
import app.gift.SignedToken
import app.identity.Notification2
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import android.net.Uri
import android.util.Base64
import java.util.Timer
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * WebSocketClient handles the connection to our web socket server. It
 * holds a Websocket object, and reconnects (after 100 milliseconds then doubling the
 * delay each reconnection attempt until a maximum of 10 seconds between
 * attempts is reached) when an error happens.
 */
class WebSocketClient(var url: String, internal var token: String?) {
    /**
     * Ping every 10 seconds so a silently dead connection surfaces as onFailure, which then
     * schedules a reconnect.
     */
    private val httpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .pingInterval(10, TimeUnit.SECONDS)
            .build()

    /**
     * Null means not connected. Listener callbacks compare against this field to ignore sockets
     * that have since been replaced.
     */
    private var socket: WebSocket? = null

    /**
     * Renamed so the JVM setter doesn't clash with the explicit setReconnectDelay(Long) method.
     */
    @set:JvmName("assignReconnectDelay")
    var reconnectDelay = 100L // Delay in milliseconds.

    private var reconnectTimer: Timer? = null

    var shouldConnect = false

    /**
     * Does nothing if a socket already exists, the url is empty, or the token is null. The query
     * parameter carries the encoded ClientInfo; the token goes in the Authorization header, as the
     * API clients send it.
     */
    fun connect() {
        // don't connect if we are already.
        if (socket != null) {
            return
        }
        val url = if (url.isEmpty()) null else url
        val token = token
        if (url == null || token == null) {
            return
        }

        // create our clientInfo
        val info = ClientInfo.newBuilder()
                .setPlatform(ClientInfo.Platform.ANDROID)
                .setLanguage(SupercellId.sharedServices.localeProvider.locale.language)
                .build()

        // turn this into a b64 string.
        val infoStr = Base64.encodeToString(info.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

        // encode it in the url as the token.
        val newUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("token", infoStr)
                .build()
                .toString()

        // Request.Builder.url throws on a malformed or non-http/ws url. Returning leaves socket
        // null, so a later connect can try again.
        val request = try {
            Request.Builder()
                    .url(newUrl)
                    .header("Authorization", "Bearer $token")
                    .build()
        } catch (ex: Exception) {
            // an invalid url can't be requested.
            return
        }

        // set our socket to the new socket.
        this.socket = httpClient.newWebSocket(request, listener)
    }

    /**
     * The field is cleared before close so callbacks from this socket no longer match it and won't
     * schedule a reconnect.
     */
    fun disconnect() {
        val socket = socket
        if (socket != null) {
            this.socket = null
            socket.close(1000, "Goodbye !")
        }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (webSocket != socket) {
                // if this webSocket is no longer the current socket ignore.
                webSocket.close(1000, null)
                return
            }
            response.toString()
            // A successful open resets the backoff to 100 ms and cancels any pending reconnect
            // timer.
            setReconnectDelay(100L)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (webSocket != socket) {
                // if this webSocket is no longer the current socket ignore.
                return
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            if (webSocket != socket) {
                // if this webSocket is no longer the current socket ignore.
                return
            }
            handleMessageBytes(bytes)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            t.message
            DrawableUtils.logResponse(response)
            if (webSocket != socket) {
                // if this webSocket is no longer the current socket ignore.
                return
            }
            // Clearing the socket first keeps later callbacks from this socket from counting as
            // current.
            disconnect()
            scheduleReconnect()
        }

        // Answer the peer's close with 1000 to finish the handshake so onClosed follows.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        // A close of the current socket, such as one started by the server, triggers a reconnect
        // like a failure does.
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (webSocket != socket) {
                // if this webSocket is no longer the current socket ignore.
                return
            }
            disconnect()
            scheduleReconnect()
        }
    }

    /**
     * Handles binary messages of type:
     * app.gift.Envelope
     */
    private fun handleMessageBytes(bytes: ByteString) {
        // Frames that don't parse as an Envelope are dropped silently.
        val envelope = try {
            Envelope.parseFrom(bytes.toByteArray())
        } catch (ex: Exception) {
            return
        }

        // Only ordinal 4 is handled; every other kind is ignored.
        when (envelope.kind.ordinal) {
            4 -> {
                // get our current activity to show the notification on.
                val activity = SupercellId.presentingActivity ?: return

                // check if we should be receiving these notifications.
                if (!SupercellId.remoteConfiguration.isEnabled(RemoteConfigKey.WEB_SOCKET_NOTIFICATIONS_ENABLED)) {
                    return // drop the message
                }

                val signedToken = try {
                    SignedToken.parse(envelope.data)
                } catch (ex: Exception) {
                    return
                }
                signedToken.kind.toString()

                // Now we check if it is a type of notification we care to show.
                val notification = Notification2.fromMessage(signedToken)
                        ?: return

                // Finally we pass it off to be shown.
                SupercellId.sharedServices.notifications.handle(activity, notification)
            }
            else -> {
            }
        }
    }

    /**
     * Clamps to [100, 10000]: 6400 * 2 = 12800 becomes 10000, and 0 becomes 100. Cancelling the
     * timer from inside its own running task lets that task finish.
     */
    fun setReconnectDelay(c1: Long) {
        // we don't want to be too quick with reconnections.
        // The reconnect delay will be seeded from this number.
        if (c1 < 100) reconnectDelay = 100
        else if (c1 > 10000) reconnectDelay = 10_000
        else reconnectDelay = c1

        // cancel any existing scheduled reconnect.
        reconnectTimer?.cancel()
        reconnectTimer = null
    }

    /**
     * When shouldConnect is false nothing is scheduled and reconnectTimer is left as it was.
     */
    private fun scheduleReconnect() {
        if (shouldConnect) {
            reconnectTimer?.cancel()

            // Each reconnect gets a new Timer thread; the previous one is cancelled above.
            val timer = Timer("WebSocketClient.reconnect", false)
            // Delays run 100, 200, 400… ms, because ReconnectTask doubles the delay before
            // connecting. The cap is 10 s and a successful open resets it.
            timer.schedule(ReconnectTask(this), reconnectDelay)
            timer
        } else {
            null
        }?.also {
            reconnectTimer = it
        }
    }
}
