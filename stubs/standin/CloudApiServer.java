package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the beacon cloud API, which can't be had: an HTTP server on 127.0.0.1 serving the
 * calls of io.rendazo.engine.api.ApiClient below /api/. Registering gives an app an auth token;
 * the config for a known auth token carries a fresh access token, the heartbeat and the MQTT
 * settings this server was started with; an upload with a valid access token gets an id and a
 * topic path for each item that carries beacon data, the same ones for the same beacon.
 */
public final class CloudApiServer {
    /** MQTT settings handed out with the config. */
    public final String brokerUri;
    public final String rangeTopic;
    public final String clientTopic;
    public final long heartbeat;

    /** Each request as "path request-body", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** auth token to "package/app key" */
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    /** access token to auth token */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** beacon data to id */
    private final Map<String, Long> beaconIds = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** When set, every call is answered with this status and no body. */
    public volatile int failWith = 0;

    public CloudApiServer(int port, String brokerUri, String rangeTopic, String clientTopic, long heartbeat)
            throws IOException {
        this.brokerUri = brokerUri;
        this.rangeTopic = rangeTopic;
        this.clientTopic = clientTopic;
        this.heartbeat = heartbeat;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        JsonObject request = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8)).getAsJsonObject();
        requests.add(path + " " + request);
        JsonObject reply = failWith != 0 ? null : answer(path, request);
        int status = failWith != 0 ? failWith : reply == null ? 401 : 200;
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply, or null to refuse the call. */
    private JsonObject answer(String path, JsonObject request) {
        JsonObject reply = new JsonObject();
        switch (path) {
            case "app/register": {
                String auth = UUID.randomUUID().toString();
                apps.put(auth, text(request, "package") + "/" + text(request, "app"));
                reply.addProperty("auth", auth);
                return reply;
            }
            case "app/config": {
                String auth = text(request, "auth");
                if (auth == null || !apps.containsKey(auth)) {
                    return null;
                }
                String accessToken = UUID.randomUUID().toString();
                accessTokens.put(accessToken, auth);
                JsonObject mq = new JsonObject();
                mq.addProperty("tlsAddr", brokerUri);
                mq.addProperty("clientId", apps.get(auth).replaceAll("[^A-Za-z0-9]", ""));
                mq.addProperty("keepAlive", 60);
                mq.addProperty("rangePath", rangeTopic);
                mq.addProperty("clientPath", clientTopic);
                reply.addProperty("accessToken", accessToken);
                reply.addProperty("heartbeat", heartbeat);
                reply.add("mq", mq);
                return reply;
            }
            case "upload": {
                String accessToken = text(request, "accessToken");
                if (accessToken == null || !accessTokens.containsKey(accessToken)) {
                    return null;
                }
                JsonArray results = new JsonArray();
                for (JsonElement item : request.getAsJsonArray("items")) {
                    JsonObject result = new JsonObject();
                    String data = beaconData(item.getAsJsonObject());
                    if (data != null) {
                        long id = beaconIds.computeIfAbsent(data, key -> beaconIds.size() + 1L);
                        result.addProperty("id", id);
                        result.addProperty("path", "beacons/" + id);
                    }
                    results.add(result);
                }
                reply.add("items", results);
                return reply;
            }
            default:
                return null;
        }
    }

    private static String beaconData(JsonObject item) {
        for (String key : new String[] {"ib", "ab", "uri"}) {
            String value = text(item, key);
            if (value != null) {
                return key + ":" + value;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
