// Stand-in for the Kakao game shop's server, which is not rebuilt and whose hosts are not reached.
// It listens on 127.0.0.1 and answers the shop paths that the game shop SDK calls, from what it was
// sent, kept in memory per player: the one whom the sign-in service (KGSession.playerOf) gave the
// request's access token to. It answers as a shop whose players cannot pay: a payment request is
// refused. Only a test sets it to paid (paid = true); then a payment makes an order, which
// stays incomplete until the game completes it, and completing it adds the coins that the item
// gives (items) to the player's paid coins. start() points the SDK at it (kakao.api.base) unless
// that setting is given.
package com.sellerex.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teltarix.KGSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class GameShopServer {
    /** Whether a payment goes through. Only a test sets it. */
    public static volatile boolean paid;
    /** The coins that each item code gives when its order is completed. */
    public static final Map<String, Integer> items = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static final AtomicLong nextOrderId = new AtomicLong(1000);
    private static final Map<String, Map<Long, JSONObject>> incompleteOrders = new ConcurrentHashMap<>();
    private static final Map<String, Integer> paidCoins = new ConcurrentHashMap<>();

    private GameShopServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", GameShopServer::handle);
            server.start();
        }
        if (System.getProperty("kakao.api.base", "").isEmpty()) {
            System.setProperty("kakao.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(read(exchange.getRequestBody())));
        String player = KGSession.playerOf(params.getOrDefault("access_token", ""));
        int status = 200;
        String body;
        try {
            if (player == null) {
                status = 401;
                body = "{\"status\":401,\"message\":\"no signed-in access token\"}";
            } else {
                body = answer(exchange.getRequestURI().getPath(), params, player).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = "{\"status\":500,\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(String path, Map<String, String> params, String player) throws JSONException {
        Map<Long, JSONObject> orders = incompleteOrders.computeIfAbsent(player, key -> new LinkedHashMap<>());
        synchronized (orders) {
            switch (path) {
                case "/v1/payments/complete_payment_request": {
                    if (!paid) {
                        return status(402, "The payment was not made.");
                    }
                    JSONObject order = new JSONObject().put("order_id", nextOrderId.incrementAndGet())
                            .put("order_token", UUID.randomUUID().toString()).put("item_code", params.get("item_code"))
                            .put("developer_payload", params.get("developer_payload"))
                            .put("approval_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
                    orders.put(order.getLong("order_id"), order);
                    return status(200, "").put("order", order);
                }
                case "/v2/payments/get_orders":
                    return status(200, "").put("user_order_list", new JSONArray(orders.values()));
                case "/v2/payments/complete_order": {
                    JSONObject order;
                    try {
                        order = orders.get(Long.parseLong(params.get("order_id")));
                    } catch (NumberFormatException e) {
                        order = null;
                    }
                    if (order == null) {
                        return status(404, "No incomplete order " + params.get("order_id"));
                    }
                    if (!order.getString("order_token").equals(params.get("order_token"))) {
                        return status(400, "The order token does not match.");
                    }
                    orders.remove(order.getLong("order_id"));
                    paidCoins.merge(player, items.getOrDefault(order.getString("item_code"), 0), Integer::sum);
                    return status(200, "");
                }
                case "/v1/payments/show_coin_balance": {
                    int coins = paidCoins.getOrDefault(player, 0);
                    return status(200, "").put("coin_balance", new JSONObject().put("amount", coins).put("amount_paid", coins)
                            .put("amount_bonus", 0).put("amount_event", 0).put("to_be_expired", new JSONObject()).put("check_expire_day", 0));
                }
                default:
                    return status(404, "Unknown path " + path);
            }
        }
    }

    private static JSONObject status(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
