// Stand-in for the ID servers' notification web socket, which is not reached: OkHttp's MockWebServer
// on 127.0.0.1 upgrades every request that carries a bearer token to a web socket (401 without
// one) and keeps the open ones. The server stand-in sends a notification on each as a binary
// frame: an Envelope of kind NOTIFICATION that holds a SignedToken of the notification's kind,
// valid for an hour, with its payload message.
package com.sellerex.engine;

import app.gift.Envelope;
import app.gift.SignedToken;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Timestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class NotificationSocket {
    /** The sockets that are open now. */
    public static final List<WebSocket> open = new CopyOnWriteArrayList<>();
    private static MockWebServer server;
    private static long sequence;

    private NotificationSocket() {
    }

    /** Starts listening and points the engine's configuration (IdEngine.socketUrl) at it. */
    static synchronized void start() throws IOException {
        if (server != null) return;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String auth = request.getHeader("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) return new MockResponse().setResponseCode(401);
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        open.add(webSocket);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        open.remove(webSocket);
                        webSocket.close(1000, null);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        open.remove(webSocket);
                    }
                });
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        IdEngine.socketUrl = "ws://127.0.0.1:" + server.getPort() + "/socket";
    }

    /** Sends the notification of the kind with its payload message on every open socket. */
    static synchronized void send(SignedToken.Kind kind, byte[] payload) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        byte[] token = message(out -> {
            out.writeEnum(1, kind.getNumber());
            out.writeMessage(2, Timestamp.newBuilder().setSeconds(now).build());
            out.writeMessage(3, Timestamp.newBuilder().setSeconds(now + 3600).build());
            out.writeMessage(4, Timestamp.newBuilder().setSeconds(now).build());
            out.writeByteArray(5, payload);
        });
        long number = ++sequence;
        ByteString frame = ByteString.of(message(out -> {
            out.writeInt32(1, 1);
            out.writeInt64(2, number);
            out.writeEnum(3, Envelope.Kind.NOTIFICATION.getNumber());
            out.writeByteArray(4, token);
        }));
        for (WebSocket socket : open) socket.send(frame);
    }

    /** A GameInfo message: the player who asked, with their avatar (an Avatar message). */
    static byte[] gameInfo(String scid, String name, String avatarImage) throws IOException {
        byte[] avatar = message(out -> {
            if (avatarImage != null) out.writeString(1, avatarImage);
        });
        return message(out -> {
            out.writeString(1, scid);
            out.writeString(2, name == null ? "" : name);
            out.writeByteArray(3, avatar);
        });
    }

    /** An AuthToken message: the token that the notification's acknowledgement names. */
    static byte[] authToken(String token) throws IOException {
        return message(out -> out.writeString(1, token));
    }

    private interface Fields {
        void write(CodedOutputStream out) throws IOException;
    }

    private static byte[] message(Fields fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        fields.write(out);
        out.flush();
        return bytes.toByteArray();
    }
}
