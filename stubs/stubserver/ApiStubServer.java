// Stand-in for the app's API server (not reachable here): the five endpoints on 127.0.0.1 with the
// app's encoding both ways (request: gzip of FooTools.method01 text; response: the same). Answers come
// from the data files in stubs/stubserver/data (or the folder named by -Dstubserver.data) and from its
// own state: uploads and decoded requests are kept and can be read back.
package stubserver;

import com.goodl.aes.FooTools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ApiStubServer {
    private final HttpServer server;
    private final File dataDir;
    /** Every decoded request body, in arrival order, as {"path": ..., "body": {...}}. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    /** Entries of serStatusList uploaded to /upload/ping. */
    public final List<JsonObject> uploadedPings = new CopyOnWriteArrayList<>();
    /** Bodies uploaded to /upload/server_status. */
    public final List<JsonObject> uploadedStatuses = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public ApiStubServer(int port) throws IOException {
        dataDir = new File(System.getProperty("stubserver.data", "stubs/stubserver/data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app (its "dorlara.api.baseUrl" setting). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body;
        try {
            body = decode(readAll(exchange.getRequestBody()));
        } catch (RuntimeException | IOException e) {
            reply(exchange, 400, ("bad request body: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("path", path);
        record.add("body", body);
        requests.add(record);
        JsonElement data;
        switch (path) {
            case "/location":
                data = locate(exchange.getRemoteAddress().getAddress().getHostAddress());
                break;
            case "/app/cfg":
                data = readData("app_cfg.json");
                break;
            case "/vpslist":
                data = readData("vpslist.json");
                break;
            case "/upload/ping":
                for (JsonElement e : body.getAsJsonArray("serStatusList")) uploadedPings.add(e.getAsJsonObject());
                data = null;
                break;
            case "/upload/server_status":
                uploadedStatuses.add(body);
                data = null;
                break;
            default:
                reply(exchange, 404, new byte[0]);
                return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.add("data", data);
        result.addProperty("msg", "success");
        reply(exchange, 200, encode(new Gson().toJson(result)));
    }

    /** The location of the first table entry whose prefix starts the caller's address, with that address as ip. */
    private JsonObject locate(String address) throws IOException {
        for (JsonElement e : readData("locations.json").getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            if (address.startsWith(entry.get("prefix").getAsString())) {
                JsonObject location = entry.getAsJsonObject("location").deepCopy();
                location.addProperty("ip", address);
                return location;
            }
        }
        return null;
    }

    private JsonElement readData(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static JsonObject decode(byte[] raw) throws IOException {
        if (raw.length == 0) return new JsonObject();
        String text = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(raw))), StandardCharsets.UTF_8);
        return JsonParser.parseString(FooTools.method02(text)).getAsJsonObject();
    }

    private static byte[] encode(String json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(FooTools.method01(json).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
        return out.toByteArray();
    }
}
