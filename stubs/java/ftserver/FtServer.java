/*
 * Stand-in for the FT game server, which is not part of this repository: a small HTTP server on
 * 127.0.0.1 that the start and the tests run. It answers each FT API (POST /<api>, JSON in and
 * out) from the request: init hands out the game id and its configuration, login a token for
 * the account it names, a session check knows the tokens it gave, pay answers unpaid, and the
 * log collector and crash upload take what they are sent.
 * The game's own data comes from the JSON file that -Dftserver.data names, read at start:
 * "config" is laid over init's default configuration, and "msgs" are the message box's messages,
 * each sent once to every player it is meant for (its optional "userId", "serverId", "roleId"
 * must match the asker's), with its "content" object sent as Base64 JSON. Without the file the
 * box is empty.
 */
package ftserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FtServer {
    public static final int GAME_ID = 1001;

    private final HttpServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final JsonObject data;
    private final Set<String> delivered = ConcurrentHashMap.newKeySet();

    /**
     * Serves on 127.0.0.1 at the given port; 0 picks a free one.
     */
    public FtServer(int port) throws IOException {
        String file = System.getProperty("ftserver.data");
        data = file == null ? new JsonObject()
                : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception notJson) {
            request = new JsonObject();
        }
        JsonObject reply = answer(api, request);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.has("state") ? 200 : 404, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static JsonObject state(int code, String msg) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject reply = new JsonObject();
        reply.add("state", state);
        return reply;
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    /** The messages meant for this player that it has not been sent yet. */
    private JsonArray messagesFor(String userId, String serverId, String roleId) {
        JsonArray msgs = new JsonArray();
        if (userId == null || !data.has("msgs")) {
            return msgs;
        }
        for (JsonElement element : data.getAsJsonArray("msgs")) {
            JsonObject msg = element.getAsJsonObject().deepCopy();
            String id = String.join("/", userId, serverId, roleId, text(msg, "msgId"));
            if (isFor(msg, "userId", userId) && isFor(msg, "serverId", serverId) && isFor(msg, "roleId", roleId)
                    && delivered.add(id)) {
                String content = msg.has("content") ? msg.get("content").toString() : "{}";
                msg.addProperty("content", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
                msgs.add(msg);
            }
        }
        return msgs;
    }

    private static boolean isFor(JsonObject msg, String key, String value) {
        return text(msg, key).isEmpty() || text(msg, key).equals(value);
    }

    private JsonObject answer(String api, JsonObject request) {
        switch (api) {
            case "sdk.init": {
                JsonObject reply = state(200, "ok");
                JsonObject body = new JsonObject();
                body.addProperty("gameId", GAME_ID);
                JsonObject config = new JsonObject();
                config.addProperty("customerServiceUrl", url() + "page/customer-service");
                config.addProperty("userSurveyUrl", url() + "page/user-survey");
                if (data.has("config")) {
                    for (Map.Entry<String, JsonElement> part : data.getAsJsonObject("config").entrySet()) {
                        config.add(part.getKey(), part.getValue());
                    }
                }
                body.add("config", config);
                reply.add("body", body);
                return reply;
            }
            case "account.login": {
                String account = text(request, "account");
                if (account.isEmpty()) {
                    return state(400, "no account");
                }
                String userId = "u" + Integer.toHexString(account.hashCode());
                String token = UUID.randomUUID().toString();
                tokens.put(token, userId);
                JsonObject reply = state(200, "ok");
                JsonObject body = new JsonObject();
                body.addProperty("userId", userId);
                body.addProperty("token", token);
                body.addProperty("ex", "");
                reply.add("body", body);
                return reply;
            }
            case "account.session":
                return tokens.containsKey(text(request, "token")) ? state(200, "ok") : state(401, "session expired");
            case "account.tokenLogin": {
                String userId = tokens.get(text(request, "token"));
                if (userId == null) {
                    return state(401, "unknown token");
                }
                JsonObject reply = state(200, "ok");
                JsonObject body = new JsonObject();
                body.addProperty("userId", userId);
                reply.add("body", body);
                return reply;
            }
            case "order.pay":
                return tokens.containsKey(text(request, "token")) ? state(402, "unpaid: no payment for order "
                        + text(request, "orderId")) : state(401, "not logged in");
            case "log.collect.commonlog":
                return state(200, "ok");
            case "msg.check": {
                JsonObject reply = state(200, "ok");
                JsonObject body = new JsonObject();
                JsonObject box = new JsonObject();
                box.addProperty("pullIntervalSeconds", 60);
                body.add("msgBoxInfo", box);
                body.add("msgs", messagesFor(tokens.get(text(request, "token")), text(request, "serverId"),
                        text(request, "roleId")));
                reply.add("body", body);
                return reply;
            }
            case "crash/upload":
                return state(200, "ok");
            default:
                return new JsonObject();
        }
    }
}
