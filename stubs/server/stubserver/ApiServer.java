package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's API server (its backend can't be had here), on the JDK's HTTP server.
 * Every answer comes from the data file (data.json beside this folder) and the files under
 * files/, read again on each request; "{base}" in the data stands for this server's own URL.
 * isWhiteServer computes is_white: "2" when the caller's address is on the data file's black_ips.
 * Unknown paths answer 404. Run: ApiServer [port [data file [files folder]]], port 8765 by default.
 */
public class ApiServer {
    public static final int DEFAULT_PORT = 8765;
    private static final String API = "/api.php/v1.Kemijson/";

    private final HttpServer server;
    private final Path dataFile;
    private final Path filesDir;

    public ApiServer(int port, Path dataFile, Path filesDir) throws IOException {
        this.dataFile = dataFile;
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        Path files = Paths.get(args.length > 2 ? args[2] : "stubs/server/files");
        ApiServer apiServer = new ApiServer(port, data, files).start();
        System.out.println("API stand-in on " + apiServer.baseUrl());
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)
                    .replace("{base}", base)).getAsJsonObject();
            if (path.equals(API + "isWhiteServer")) {
                JsonObject white = data.getAsJsonObject("white");
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                JsonArray blackIps = white.getAsJsonArray("black_ips");
                JsonObject answer = new JsonObject();
                answer.addProperty("is_white", blackIps.contains(new JsonPrimitive(ip)) ? "2" : "1");
                answer.addProperty("ip", ip);
                answer.add("meg", white.get("meg"));
                answer.add("heiUrl", white.get("heiUrl"));
                JsonObject body = new JsonObject();
                body.add("data", answer);
                send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith(API)) {
                JsonElement answer = data.getAsJsonObject("api").get(path.substring(API.length()));
                if (answer != null) {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else {
                Path file = filesDir.resolve(path.substring(1)).normalize();
                if (file.startsWith(filesDir.normalize()) && Files.isRegularFile(file)) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", Files.readAllBytes(file));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
