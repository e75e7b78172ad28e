// Stand-in for the SDK's backend: serves the mediation instructions and takes events, reward callbacks and
// in-house auctions, on 127.0.0.1 only. Every request it takes is printed and kept as one "[backend] ..." line.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class PamBackendStandIn {
    private final HttpServer server;
    private final String instructionsFile;
    private final String baseUrl;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private PamBackendStandIn(HttpServer server, String instructionsFile) {
        this.server = server;
        this.instructionsFile = instructionsFile;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Port 0 picks a free port. The instructions file is read again on every request, with {{BASE}} replaced by
     * the base URL.
     */
    public static PamBackendStandIn start(int port, String instructionsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PamBackendStandIn backend = new PamBackendStandIn(server, instructionsFile);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        PamBackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/backend/mediation-instructions.json");
        System.out.println("[backend] listening " + backend.getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String text = new String(body, StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/mi")) {
                record("mi " + exchange.getRequestURI().getRawQuery());
                serveInstructions(exchange);
            } else if (path.equals("/events")) {
                for (JsonElement event : JsonParser.parseString(text).getAsJsonArray()) {
                    record("event " + event);
                }
                send(exchange, HttpURLConnection.HTTP_OK, "{\"result\":\"OK\"}");
            } else if (path.equals("/reward")) {
                record("reward " + text);
                send(exchange, HttpURLConnection.HTTP_OK, "PAM-OK");
            } else if (path.endsWith("/auction")) {
                send(exchange, HttpURLConnection.HTTP_OK, auction(JsonParser.parseString(text).getAsJsonObject()));
            } else if (path.endsWith("/notifyWinner")) {
                record("notifyWinner " + text);
                send(exchange, HttpURLConnection.HTTP_OK, null);
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null);
            }
        } catch (RuntimeException e) {
            send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private String readInstructions() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(instructionsFile)), StandardCharsets.UTF_8);
        return text.replace("{{BASE}}", baseUrl);
    }

    private void serveInstructions(HttpExchange exchange) throws IOException {
        String instructions = readInstructions();
        String etag = "\"" + Integer.toHexString(instructions.hashCode()) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Cache-Control", "max-age=300");
        exchange.getResponseHeaders().set("X-piq-country", "US");
        exchange.getResponseHeaders().set("X-piq-region", "CA");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            send(exchange, HttpURLConnection.HTTP_NOT_MODIFIED, null);
        } else {
            send(exchange, HttpURLConnection.HTTP_OK, instructions);
        }
    }

    /**
     * One bid per bidder in bidderSpecificData, priced at the rpm of the source with that unit id in the served
     * instructions (0 if none), highest price first.
     */
    private String auction(JsonObject request) throws IOException {
        String auctionId = request.get("id").getAsString();
        JsonObject instructions = JsonParser.parseString(readInstructions()).getAsJsonObject();
        List<JsonObject> bids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> bidder : request.getAsJsonObject("bidderSpecificData").entrySet()) {
            String adUnitId = bidder.getValue().getAsJsonObject().get("adUnitId").getAsString();
            JsonObject renderingData = new JsonObject();
            renderingData.addProperty("adm", "adm-" + bidder.getKey() + "-" + auctionId);
            JsonObject bid = new JsonObject();
            bid.addProperty("bidderType", bidder.getKey());
            bid.addProperty("price", rpmOf(instructions, adUnitId));
            bid.addProperty("currency", "USD");
            bid.addProperty("adUnitId", adUnitId);
            bid.add("sdKRenderingData", renderingData);
            bids.add(bid);
        }
        bids.sort(Comparator.comparingDouble((JsonObject bid) -> bid.get("price").getAsDouble()).reversed());

        JsonArray auctionBids = new JsonArray();
        StringBuilder line = new StringBuilder("auction " + auctionId + " ");
        for (JsonObject bid : bids) {
            auctionBids.add(bid);
            line.append(auctionBids.size() > 1 ? "," : "")
                    .append(bid.get("bidderType").getAsString()).append('=').append(bid.get("price").getAsDouble());
        }
        record(line.toString());
        JsonObject result = new JsonObject();
        result.addProperty("auctionId", auctionId);
        result.addProperty("notificationData", "n-" + auctionId);
        result.add("auctionBids", auctionBids);
        result.addProperty("latency", 0);
        return result.toString();
    }

    /**
     * Bidders send the unit id as configured or, for ids written "a:b[:c]", only its last part.
     */
    private static double rpmOf(JsonObject instructions, String adUnitId) {
        for (String adType : new String[] {"rewarded", "interstitial"}) {
            JsonObject waterfall = instructions.getAsJsonObject(adType);
            if (waterfall == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> source : waterfall.getAsJsonObject("sources").entrySet()) {
                JsonObject unit = source.getValue().getAsJsonObject();
                String unitId = unit.get("unitId").getAsString();
                if ((unitId.equals(adUnitId) || unitId.endsWith(":" + adUnitId)) && unit.has("rpm")) {
                    return unit.get("rpm").getAsDouble();
                }
            }
        }
        return 0;
    }

    private void record(String line) {
        String entry = "[backend] " + line;
        received.add(entry);
        System.out.println(entry);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
