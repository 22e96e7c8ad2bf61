// Stand-in for the two web services AddUserActivity asks for a place's time zone (timezonedb's
// get-time-zone and geonames' timezoneJSON), which can't be reached from here. It answers those
// two requests on loopback, working the zone out from the coordinates with timeshape's zone
// boundaries. Start it with: mvn -q test-compile exec:java -Dexec.classpathScope=test
// -Dexec.mainClass=timezone.TimeZoneServer -Dexec.args=8089
package timezone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.iakovlev.timeshape.TimeZoneEngine;

/**
 * Answers any caller with no key or username checked, though both real services require one; both
 * paths get timezonedb-style JSON with a status string and only the zone id, lat and lng, while
 * geonames itself sends no such status on success.
 */
public class TimeZoneServer {
    private static TimeZoneEngine engine;

    private final HttpServer server;

    public TimeZoneServer(int port) throws IOException {
        synchronized (TimeZoneServer.class) {
            if (engine == null) {
                engine = TimeZoneEngine.initialize();
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2.1/get-time-zone", exchange -> answer(exchange, "zoneName"));
        server.createContext("/timezoneJSON", exchange -> answer(exchange, "timezoneId"));
        server.start();
    }

    /** The base address the app's setting points at, e.g. http://127.0.0.1:8089 */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static void answer(HttpExchange exchange, String zoneKey) throws IOException {
        Map<String, String> parameters = query(exchange);
        int status = 200;
        String body;
        try {
            double latitude = Double.parseDouble(parameters.get("lat"));
            double longitude = Double.parseDouble(parameters.get("lng"));
            Optional<ZoneId> zone = engine.query(latitude, longitude);
            body = zone.isPresent()
                    ? "{\"status\":\"OK\",\"" + zoneKey + "\":\"" + zone.get().getId() + "\",\"lat\":" + latitude + ",\"lng\":" + longitude + "}"
                    : "{\"status\":\"FAILED\",\"message\":\"no time zone at this position\"}";
        } catch (NullPointerException | NumberFormatException e) {
            status = 400;
            body = "{\"status\":\"FAILED\",\"message\":\"lat and lng are required\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TimeZoneServer server = new TimeZoneServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("time zone stand-in at " + server.address());
    }
}
